/*
 * Binds the webview_include layout, which pairs a web view with two progress indicators under a
 * LinearLayout root. The web view is the WVJBWebView type from the imported bridge library, and
 * the first indicator is AndroidX's ContentLoadingProgressBar. inflate produces the tree, and bind
 * verifies all three children in order before constructing the binding. A tree lacking any of them
 * raises a NullPointerException that names the first missing id.
 */
package cn.welrarex.tuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;

import cn.welrarex.tuner.R;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * Instances exist only through bind, which is why every public field can be declared final and
 * non-null.
 */
public final class WebviewIncludeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ContentLoadingProgressBar loading;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final WVJBWebView webview;

  private WebviewIncludeBinding(@NonNull LinearLayout rootView,
      @NonNull ContentLoadingProgressBar loading, @NonNull ProgressBar progress,
      @NonNull WVJBWebView webview) {
    this.rootView = rootView;
    this.loading = loading;
    this.progress = progress;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebviewIncludeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebviewIncludeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without the inflater attaching the root. Attachment
    // happens in the next step only if requested.
    View root = inflater.inflate(R.layout.webview_include, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebviewIncludeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.loading;
      // The returned view is cast to ContentLoadingProgressBar on assignment, so a plain
      // ProgressBar with this id fails with ClassCastException rather than being reported as
      // missing.
      ContentLoadingProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.webview;
      // A view with this id must be a WVJBWebView or a subclass. An ordinary WebView in the layout
      // fails the cast here.
      WVJBWebView webview = rootView.findViewById(id);
      if (webview == null) {
        break missingId;
      }

      // The root cast comes last, after all three lookups have passed.
      return new WebviewIncludeBinding((LinearLayout) rootView, loading, progress, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

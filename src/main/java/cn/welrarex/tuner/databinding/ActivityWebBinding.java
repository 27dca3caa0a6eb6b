/*
 * Binds the activity_web layout: a toolbar plus an included web view section that gets its own
 * WebviewIncludeBinding. inflate creates the tree unattached, optionally adds it to the parent,
 * and calls bind. bind finds the include root, binds it, then finds the toolbar, throwing with the
 * resource name of whichever id is missing first.
 */
package cn.welrarex.tuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import cn.welrarex.tuner.R;

/**
 * A view binding class for the layout resource activity_web.xml.
 */
@SuppressWarnings("unused")
public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * 网页容器
   */
  @NonNull
  public final WebviewIncludeBinding layoutWebView;

  /**
   * 标题栏
   */
  @NonNull
  public final Toolbar toolbarWeb;

  private ActivityWebBinding(@NonNull LinearLayout rootView,
      @NonNull WebviewIncludeBinding layoutWebView, @NonNull Toolbar toolbarWeb) {
    this.rootView = rootView;
    this.layoutWebView = layoutWebView;
    this.toolbarWeb = toolbarWeb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_webView;
      // The include's root carries the id layout_webView; only its presence is checked here before
      // the nested binding is made from it.
      View layoutWebView = rootView.findViewById(id);
      if (layoutWebView == null) {
        break missingId;
      }
      // Made before the toolbar is checked, so a missing toolbar_web is still reported after this
      // nested binding exists.
      WebviewIncludeBinding binding_layoutWebView = WebviewIncludeBinding.bind(layoutWebView);

      id = R.id.toolbar_web;
      Toolbar toolbarWeb = rootView.findViewById(id);
      if (toolbarWeb == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if activity_web's root is not a LinearLayout.
      return new ActivityWebBinding((LinearLayout) rootView, binding_layoutWebView, toolbarWeb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the activity_splash layout, whose root FrameLayout is itself the only bound view,
 * flSplash. inflate creates it unattached, optionally adds it to the parent and passes it to bind,
 * which makes no id lookups and so cannot fail on a missing child.
 */
package cn.welrarex.tuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.welrarex.tuner.R;

/**
 * A view binding class for the layout resource activity_splash.xml.
 */
@SuppressWarnings("unused")
public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flSplash;

  private ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flSplash) {
    this.rootView = rootView;
    this.flSplash = flSplash;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // With no child lookups, this explicit check is the only guard against a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // flSplash and rootView are the same object; a root that is not a FrameLayout throws
    // ClassCastException.
    FrameLayout flSplash = (FrameLayout) rootView;

    return new ActivitySplashBinding((FrameLayout) rootView, flSplash);
  }
}

/*
 * Binds the pager_switch_instrument layout, which is a LinearLayout root holding one required
 * image view for the instrument picture. inflate creates the tree and hands it to bind. bind
 * returns a binding only when that image is found, and otherwise throws a NullPointerException
 * naming the missing id.
 */
package cn.welrarex.tuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.welrarex.tuner.R;

public final class PagerSwitchInstrumentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivInstrument;

  private PagerSwitchInstrumentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivInstrument) {
    this.rootView = rootView;
    this.ivInstrument = ivInstrument;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerSwitchInstrumentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are ignored, so a pager page made this way
    // takes whatever params its container assigns.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerSwitchInstrumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The caller's attachToParent flag decides
    // whether addView runs, and it then needs a non-null parent.
    View root = inflater.inflate(R.layout.pager_switch_instrument, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerSwitchInstrumentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivInstrument;
      ImageView ivInstrument = rootView.findViewById(id);
      if (ivInstrument == null) {
        break missingId;
      }

      // Casting to LinearLayout comes after the lookup, so a root of another type passes the image
      // check and then fails with ClassCastException.
      return new PagerSwitchInstrumentBinding((LinearLayout) rootView, ivInstrument);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

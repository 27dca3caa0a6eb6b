/*
 * Holds the views of the activity_switch_instrument screen: toolbar and titles, instrument name
 * and subtitle, a ViewPager, three small indicator views, bottom background views and a confirm
 * button. inflate builds the tree detached, attaches it on request and calls bind. bind resolves
 * all eleven child views by id in a fixed order and constructs the binding only when every one is
 * found. A missing view ends the lookup with a NullPointerException naming that id, and getRoot
 * exposes the outer RelativeLayout.
 */
package cn.welrarex.tuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import cn.welrarex.tuner.R;

/**
 * A view binding class for the layout resource activity_switch_instrument.xml.
 */
@SuppressWarnings("unused")
public final class ActivitySwitchInstrumentBinding implements ViewBinding {
  /**
   * Outer RelativeLayout returned by getRoot; cast from the inflated view, not looked up.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * 底部阴影
   */
  @NonNull
  public final ImageView bgShadow;

  /**
   * 底部白色区域
   */
  @NonNull
  public final View bgWhite;

  /**
   * 标题栏
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * 底部确认按钮
   */
  @NonNull
  public final TextView tvConfirm;

  /**
   * 乐器名字
   */
  @NonNull
  public final TextView tvInstrument;

  /**
   * switch 控制器 小标题
   */
  @NonNull
  public final TextView tvSubtitle;

  /**
   * toolbar 标题
   */
  @NonNull
  public final TextView tvTitle;

  /**
   * 分页控制器小游标
   */
  @NonNull
  public final View vSwitchController1;

  /**
   * Like vSwitchController1, typed as plain View, so any view class carrying this id satisfies the
   * lookup; the same holds for vSwitchController3.
   */
  @NonNull
  public final View vSwitchController2;

  @NonNull
  public final View vSwitchController3;

  /**
   * The view with this id must be a ViewPager, or the assignment from findViewById throws
   * ClassCastException in bind.
   */
  @NonNull
  public final ViewPager viewPager;

  private ActivitySwitchInstrumentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bgShadow, @NonNull View bgWhite, @NonNull Toolbar toolbar,
      @NonNull TextView tvConfirm, @NonNull TextView tvInstrument, @NonNull TextView tvSubtitle,
      @NonNull TextView tvTitle, @NonNull View vSwitchController1, @NonNull View vSwitchController2,
      @NonNull View vSwitchController3, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.bgShadow = bgShadow;
    this.bgWhite = bgWhite;
    this.toolbar = toolbar;
    this.tvConfirm = tvConfirm;
    this.tvInstrument = tvInstrument;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.vSwitchController1 = vSwitchController1;
    this.vSwitchController2 = vSwitchController2;
    this.vSwitchController3 = vSwitchController3;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySwitchInstrumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySwitchInstrumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here so the result is the layout's own root; when attachToParent is true,
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_switch_instrument, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySwitchInstrumentBinding bind(@NonNull View rootView) {
    int id;
    // Each step records id before findViewById, so breaking out of this labeled block leaves id
    // naming the first missing view.
    missingId: {
      id = R.id.bgShadow;
      ImageView bgShadow = rootView.findViewById(id);
      if (bgShadow == null) {
        break missingId;
      }

      id = R.id.bgWhite;
      // Declared as plain View, so this lookup succeeds for any view class carrying the bgWhite
      // id.
      View bgWhite = rootView.findViewById(id);
      if (bgWhite == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvInstrument;
      TextView tvInstrument = rootView.findViewById(id);
      if (tvInstrument == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = rootView.findViewById(id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vSwitchController1;
      View vSwitchController1 = rootView.findViewById(id);
      if (vSwitchController1 == null) {
        break missingId;
      }

      id = R.id.vSwitchController2;
      View vSwitchController2 = rootView.findViewById(id);
      if (vSwitchController2 == null) {
        break missingId;
      }

      id = R.id.vSwitchController3;
      View vSwitchController3 = rootView.findViewById(id);
      if (vSwitchController3 == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // All eleven lookups succeeded; the root cast throws ClassCastException if the layout root
      // is not a RelativeLayout.
      return new ActivitySwitchInstrumentBinding((RelativeLayout) rootView, bgShadow, bgWhite,
          toolbar, tvConfirm, tvInstrument, tvSubtitle, tvTitle, vSwitchController1,
          vSwitchController2, vSwitchController3, viewPager);
    }
    // getResourceName turns the int id into its full resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

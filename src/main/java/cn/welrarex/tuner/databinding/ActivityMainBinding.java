/*
 * Holds direct references to the views of the activity_main layout so callers avoid repeated
 * lookups. inflate builds the view tree from R.layout.activity_main and hands it to bind, which
 * looks up each required child by id and fails fast with the resource name of the first one
 * missing. The private constructor only stores the results. getRoot returns the outer
 * LinearLayout, which also serves as containerRoot.
 */
package cn.welrarex.tuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import cn.welrarex.tuner.R;

import com.cn.norletor.TunerView;

/**
 * A view binding class for the layout resource activity_main.xml.
 */
@SuppressWarnings("unused")
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Same object as containerRoot; kept separately to back getRoot().
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * 根目录
   */
  @NonNull
  public final LinearLayout containerRoot;

  /**
   * 设置入口
   */
  @NonNull
  public final ImageView ivSetting;

  /**
   * 顶部容器
   */
  @NonNull
  public final ConstraintLayout layoutTop;

  /**
   * 调音界面
   */
  @NonNull
  public final TunerView layoutTuner;

  /**
   * 当前乐器文字展示
   */
  @NonNull
  public final TextView tvCurrentInstruments;

  /**
   * 顶部标题
   */
  @NonNull
  public final TextView tvTitle;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout containerRoot,
      @NonNull ImageView ivSetting, @NonNull ConstraintLayout layoutTop,
      @NonNull TunerView layoutTuner, @NonNull TextView tvCurrentInstruments,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.containerRoot = containerRoot;
    this.ivSetting = ivSetting;
    this.layoutTop = layoutTop;
    this.layoutTuner = layoutTuner;
    this.tvCurrentInstruments = tvCurrentInstruments;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached and added afterwards, so bind receives the layout's own root
    // rather than the parent; attachToParent true with a null parent throws NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The root itself is the container, so no id lookup is made for it and it can never be
    // reported missing; a root that is not a LinearLayout throws ClassCastException here.
    LinearLayout containerRoot = (LinearLayout) rootView;

    int id;
    // id is set before every lookup so that, on break, it still names the view that was not found.
    missingId: {
      id = R.id.iv_setting;
      ImageView ivSetting = rootView.findViewById(id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.layout_top;
      ConstraintLayout layoutTop = rootView.findViewById(id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.layout_tuner;
      TunerView layoutTuner = rootView.findViewById(id);
      if (layoutTuner == null) {
        break missingId;
      }

      id = R.id.tvCurrentInstruments;
      TextView tvCurrentInstruments = rootView.findViewById(id);
      if (tvCurrentInstruments == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityMainBinding((LinearLayout) rootView, containerRoot, ivSetting, layoutTop,
          layoutTuner, tvCurrentInstruments, tvTitle);
    }
    // Converts the numeric id to its full resource name, in the form package:id/tvTitle, for the
    // error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

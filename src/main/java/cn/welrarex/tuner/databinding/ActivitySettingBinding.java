/*
 * Binds the activity_setting layout's logo, toolbar and text entries into final fields for the
 * settings screen. inflate creates the tree unattached, optionally adds it to the parent, then
 * calls bind. bind resolves the eight child views by id in declaration order and builds the
 * instance only when all are present; otherwise it throws with the name of the first missing id.
 * The layout root is kept as a LinearLayout and returned by getRoot.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import cn.welrarex.tuner.R;

/**
 * A view binding class for the layout resource activity_setting.xml.
 */
@SuppressWarnings("unused")
public final class ActivitySettingBinding implements ViewBinding {
  /**
   * Root of the layout; not looked up by id, only cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * 顶部 Logo
   */
  @NonNull
  public final ImageView ivAppicon;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvApp;

  /**
   * 联系我们
   */
  @NonNull
  public final TextView tvContact;

  /**
   * 给个好评
   */
  @NonNull
  public final TextView tvEvaluation;

  /**
   * 意见反馈
   */
  @NonNull
  public final TextView tvFeedback;

  /**
   * 隐私政策
   */
  @NonNull
  public final TextView tvPrivacy;

  /**
   * 推荐应用
   */
  @NonNull
  public final TextView tvRecommend;

  private ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAppicon,
      @NonNull Toolbar toolbar, @NonNull TextView tvApp, @NonNull TextView tvContact,
      @NonNull TextView tvEvaluation, @NonNull TextView tvFeedback, @NonNull TextView tvPrivacy,
      @NonNull TextView tvRecommend) {
    this.rootView = rootView;
    this.ivAppicon = ivAppicon;
    this.toolbar = toolbar;
    this.tvApp = tvApp;
    this.tvContact = tvContact;
    this.tvEvaluation = tvEvaluation;
    this.tvFeedback = tvFeedback;
    this.tvPrivacy = tvPrivacy;
    this.tvRecommend = tvRecommend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches; adding by hand keeps the returned root as the
    // layout's own view, and a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null: if tv_app and tv_privacy were both absent, the error would
    // name only tv_app, because it is checked earlier.
    missingId: {
      id = R.id.iv_appicon;
      ImageView ivAppicon = rootView.findViewById(id);
      if (ivAppicon == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_app;
      TextView tvApp = rootView.findViewById(id);
      if (tvApp == null) {
        break missingId;
      }

      id = R.id.tv_contact;
      TextView tvContact = rootView.findViewById(id);
      if (tvContact == null) {
        break missingId;
      }

      id = R.id.tv_evaluation;
      TextView tvEvaluation = rootView.findViewById(id);
      if (tvEvaluation == null) {
        break missingId;
      }

      id = R.id.tv_feedback;
      TextView tvFeedback = rootView.findViewById(id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = rootView.findViewById(id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_recommend;
      TextView tvRecommend = rootView.findViewById(id);
      if (tvRecommend == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivitySettingBinding((LinearLayout) rootView, ivAppicon, toolbar, tvApp,
          tvContact, tvEvaluation, tvFeedback, tvPrivacy, tvRecommend);
    }
    // id still holds the value of the failed lookup, so the message names the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Collects typed references to the tuner screen's controls: pitch radio buttons and their frames,
 * four string rows with labels, speaker and instrument images, a custom RulerView with its cursor,
 * permission and prompt areas, and two guidelines. The inflate overloads create layout_tuner and
 * pass the tree to bind. bind looks up each child in a fixed order, stops at the first one that is
 * absent and throws a NullPointerException carrying that view's resource name. Only when every
 * lookup succeeds does it call the private constructor, so all public fields of an instance are
 * non-null. One field, tunerBack, is not looked up at all but is the root itself.
 */
package com.cn.norletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.cn.norletor.R;
import com.cn.norletor.RulerView;

public final class LayoutTunerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnGoAuthorize;

  @NonNull
  public final AppCompatRadioButton btnPitch440;

  @NonNull
  public final AppCompatRadioButton btnPitch442;

  @NonNull
  public final AppCompatImageButton btnSpeaker;

  @NonNull
  public final ConstraintLayout clControl;

  @NonNull
  public final View cursorView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guidelineHorizontal;

  @NonNull
  public final ImageView ivInstrumentIcon;

  @NonNull
  public final ImageView ivSpeakerPrompt;

  @NonNull
  public final ImageView ivViolin;

  @NonNull
  public final FrameLayout layout1String;

  @NonNull
  public final FrameLayout layout2String;

  @NonNull
  public final FrameLayout layout3String;

  @NonNull
  public final FrameLayout layout4String;

  @NonNull
  public final FrameLayout layoutPitch440;

  @NonNull
  public final FrameLayout layoutPitch442;

  @NonNull
  public final LinearLayout layoutPitchPrompt;

  @NonNull
  public final LinearLayout llPermission;

  @NonNull
  public final RadioGroup pitchRadioGroup;

  @NonNull
  public final View pitchRadioGroupBg;

  @NonNull
  public final RelativeLayout rlRule;

  @NonNull
  public final RulerView rulerView;

  /**
   * Refers to the same object as rootView, because bind takes it from the root instead of
   * searching. It gives public access to the root under this name, while rootView is reached only
   * through getRoot.
   */
  @NonNull
  public final ConstraintLayout tunerBack;

  @NonNull
  public final TextView tv1String;

  @NonNull
  public final TextView tv2String;

  @NonNull
  public final TextView tv3String;

  @NonNull
  public final TextView tv4String;

  @NonNull
  public final TextView tvAuto;

  @NonNull
  public final TextView tvInstrumentBack;

  @NonNull
  public final TextView tvPitchPrompt;

  @NonNull
  public final TextView tvPlayErrPrompt;

  @NonNull
  public final TextView tvSpeakerPrompt;

  @NonNull
  public final TextView tvStringPrompt;

  /**
   * Only stores references that bind has already checked. Many parameters share a type, for
   * example four FrameLayout string rows and four string TextViews, so their order must match the
   * call in bind exactly or fields would swap without any compile error.
   */
  private LayoutTunerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnGoAuthorize,
      @NonNull AppCompatRadioButton btnPitch440, @NonNull AppCompatRadioButton btnPitch442,
      @NonNull AppCompatImageButton btnSpeaker, @NonNull ConstraintLayout clControl,
      @NonNull View cursorView, @NonNull Guideline guideline,
      @NonNull Guideline guidelineHorizontal, @NonNull ImageView ivInstrumentIcon,
      @NonNull ImageView ivSpeakerPrompt, @NonNull ImageView ivViolin,
      @NonNull FrameLayout layout1String, @NonNull FrameLayout layout2String,
      @NonNull FrameLayout layout3String, @NonNull FrameLayout layout4String,
      @NonNull FrameLayout layoutPitch440, @NonNull FrameLayout layoutPitch442,
      @NonNull LinearLayout layoutPitchPrompt, @NonNull LinearLayout llPermission,
      @NonNull RadioGroup pitchRadioGroup, @NonNull View pitchRadioGroupBg,
      @NonNull RelativeLayout rlRule, @NonNull RulerView rulerView,
      @NonNull ConstraintLayout tunerBack, @NonNull TextView tv1String,
      @NonNull TextView tv2String, @NonNull TextView tv3String, @NonNull TextView tv4String,
      @NonNull TextView tvAuto, @NonNull TextView tvInstrumentBack,
      @NonNull TextView tvPitchPrompt, @NonNull TextView tvPlayErrPrompt,
      @NonNull TextView tvSpeakerPrompt, @NonNull TextView tvStringPrompt) {
    this.rootView = rootView;
    this.btnGoAuthorize = btnGoAuthorize;
    this.btnPitch440 = btnPitch440;
    this.btnPitch442 = btnPitch442;
    this.btnSpeaker = btnSpeaker;
    this.clControl = clControl;
    this.cursorView = cursorView;
    this.guideline = guideline;
    this.guidelineHorizontal = guidelineHorizontal;
    this.ivInstrumentIcon = ivInstrumentIcon;
    this.ivSpeakerPrompt = ivSpeakerPrompt;
    this.ivViolin = ivViolin;
    this.layout1String = layout1String;
    this.layout2String = layout2String;
    this.layout3String = layout3String;
    this.layout4String = layout4String;
    this.layoutPitch440 = layoutPitch440;
    this.layoutPitch442 = layoutPitch442;
    this.layoutPitchPrompt = layoutPitchPrompt;
    this.llPermission = llPermission;
    this.pitchRadioGroup = pitchRadioGroup;
    this.pitchRadioGroupBg = pitchRadioGroupBg;
    this.rlRule = rlRule;
    this.rulerView = rulerView;
    this.tunerBack = tunerBack;
    this.tv1String = tv1String;
    this.tv2String = tv2String;
    this.tv3String = tv3String;
    this.tv4String = tv4String;
    this.tvAuto = tvAuto;
    this.tvInstrumentBack = tvInstrumentBack;
    this.tvPitchPrompt = tvPitchPrompt;
    this.tvPlayErrPrompt = tvPlayErrPrompt;
    this.tvSpeakerPrompt = tvSpeakerPrompt;
    this.tvStringPrompt = tvStringPrompt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the concrete ConstraintLayout type so callers can use layout-specific methods on the
    // root without a cast.
    return rootView;
  }

  @NonNull
  public static LayoutTunerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout_ attributes are dropped until the caller attaches
    // it with fresh params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTunerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses the parent for layout params but never attaches there. The flag below decides
    // attachment, so a true flag with a null parent reaches addView with no guard.
    View root = inflater.inflate(R.layout.layout_tuner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTunerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Because lookups follow this order, the error names only the earliest absent view. For
    // example, with both tv2String and tvAuto missing the message reports tv2String, and fixing it
    // then exposes tvAuto.
    missingId: {
      id = R.id.btnGoAuthorize;
      // findViewById casts to the declared type. A view with this id must be a TextView or a
      // subclass, or assignment fails with ClassCastException instead of the missing-view error.
      TextView btnGoAuthorize = rootView.findViewById(id);
      if (btnGoAuthorize == null) {
        break missingId;
      }

      id = R.id.btnPitch440;
      AppCompatRadioButton btnPitch440 = rootView.findViewById(id);
      if (btnPitch440 == null) {
        break missingId;
      }

      id = R.id.btnPitch442;
      AppCompatRadioButton btnPitch442 = rootView.findViewById(id);
      if (btnPitch442 == null) {
        break missingId;
      }

      id = R.id.btnSpeaker;
      AppCompatImageButton btnSpeaker = rootView.findViewById(id);
      if (btnSpeaker == null) {
        break missingId;
      }

      // The resource id is cl_control while the field is clControl. The final message uses the
      // resource name, so it shows cl_control.
      id = R.id.cl_control;
      ConstraintLayout clControl = rootView.findViewById(id);
      if (clControl == null) {
        break missingId;
      }

      id = R.id.cursorView;
      View cursorView = rootView.findViewById(id);
      if (cursorView == null) {
        break missingId;
      }

      // Guidelines are required like any visible widget, so removing either from the layout makes
      // bind throw.
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline_horizontal;
      Guideline guidelineHorizontal = rootView.findViewById(id);
      if (guidelineHorizontal == null) {
        break missingId;
      }

      id = R.id.ivInstrumentIcon;
      ImageView ivInstrumentIcon = rootView.findViewById(id);
      if (ivInstrumentIcon == null) {
        break missingId;
      }

      id = R.id.ivSpeakerPrompt;
      ImageView ivSpeakerPrompt = rootView.findViewById(id);
      if (ivSpeakerPrompt == null) {
        break missingId;
      }

      id = R.id.ivViolin;
      ImageView ivViolin = rootView.findViewById(id);
      if (ivViolin == null) {
        break missingId;
      }

      id = R.id.layout1String;
      FrameLayout layout1String = rootView.findViewById(id);
      if (layout1String == null) {
        break missingId;
      }

      id = R.id.layout2String;
      FrameLayout layout2String = rootView.findViewById(id);
      if (layout2String == null) {
        break missingId;
      }

      id = R.id.layout3String;
      FrameLayout layout3String = rootView.findViewById(id);
      if (layout3String == null) {
        break missingId;
      }

      id = R.id.layout4String;
      FrameLayout layout4String = rootView.findViewById(id);
      if (layout4String == null) {
        break missingId;
      }

      id = R.id.layoutPitch440;
      FrameLayout layoutPitch440 = rootView.findViewById(id);
      if (layoutPitch440 == null) {
        break missingId;
      }

      id = R.id.layoutPitch442;
      FrameLayout layoutPitch442 = rootView.findViewById(id);
      if (layoutPitch442 == null) {
        break missingId;
      }

      id = R.id.layout_pitchPrompt;
      LinearLayout layoutPitchPrompt = rootView.findViewById(id);
      if (layoutPitchPrompt == null) {
        break missingId;
      }

      id = R.id.ll_permission;
      LinearLayout llPermission = rootView.findViewById(id);
      if (llPermission == null) {
        break missingId;
      }

      id = R.id.pitchRadioGroup;
      // The two pitch radio buttons were already found by their own ids above, not through this
      // group, so each needs its own id in the layout.
      RadioGroup pitchRadioGroup = rootView.findViewById(id);
      if (pitchRadioGroup == null) {
        break missingId;
      }

      id = R.id.pitchRadioGroupBg;
      View pitchRadioGroupBg = rootView.findViewById(id);
      if (pitchRadioGroupBg == null) {
        break missingId;
      }

      id = R.id.rlRule;
      RelativeLayout rlRule = rootView.findViewById(id);
      if (rlRule == null) {
        break missingId;
      }

      id = R.id.rulerView;
      // The view with this id must be the app's RulerView class or a subclass for the cast on
      // assignment to pass.
      RulerView rulerView = rootView.findViewById(id);
      if (rulerView == null) {
        break missingId;
      }

      // No lookup happens here; the root itself is used. The cast therefore runs midway through
      // the checks, and a root that is not a ConstraintLayout throws ClassCastException before the
      // string labels are searched.
      ConstraintLayout tunerBack = (ConstraintLayout) rootView;

      id = R.id.tv1String;
      TextView tv1String = rootView.findViewById(id);
      if (tv1String == null) {
        break missingId;
      }

      id = R.id.tv2String;
      TextView tv2String = rootView.findViewById(id);
      if (tv2String == null) {
        break missingId;
      }

      id = R.id.tv3String;
      TextView tv3String = rootView.findViewById(id);
      if (tv3String == null) {
        break missingId;
      }

      id = R.id.tv4String;
      TextView tv4String = rootView.findViewById(id);
      if (tv4String == null) {
        break missingId;
      }

      id = R.id.tvAuto;
      TextView tvAuto = rootView.findViewById(id);
      if (tvAuto == null) {
        break missingId;
      }

      id = R.id.tvInstrumentBack;
      TextView tvInstrumentBack = rootView.findViewById(id);
      if (tvInstrumentBack == null) {
        break missingId;
      }

      id = R.id.tvPitchPrompt;
      TextView tvPitchPrompt = rootView.findViewById(id);
      if (tvPitchPrompt == null) {
        break missingId;
      }

      id = R.id.tvPlayErrPrompt;
      TextView tvPlayErrPrompt = rootView.findViewById(id);
      if (tvPlayErrPrompt == null) {
        break missingId;
      }

      id = R.id.tvSpeakerPrompt;
      TextView tvSpeakerPrompt = rootView.findViewById(id);
      if (tvSpeakerPrompt == null) {
        break missingId;
      }

      id = R.id.tvStringPrompt;
      TextView tvStringPrompt = rootView.findViewById(id);
      if (tvStringPrompt == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument, so rootView and tunerBack receive the
      // same reference.
      return new LayoutTunerBinding((ConstraintLayout) rootView, btnGoAuthorize, btnPitch440,
          btnPitch442, btnSpeaker, clControl, cursorView, guideline, guidelineHorizontal,
          ivInstrumentIcon, ivSpeakerPrompt, ivViolin, layout1String, layout2String, layout3String,
          layout4String, layoutPitch440, layoutPitch442, layoutPitchPrompt, llPermission,
          pitchRadioGroup, pitchRadioGroupBg, rlRule, rulerView, tunerBack, tv1String, tv2String,
          tv3String, tv4String, tvAuto, tvInstrumentBack, tvPitchPrompt, tvPlayErrPrompt,
          tvSpeakerPrompt, tvStringPrompt);
    }
    // Reached only through a break, with id holding the first id whose lookup returned null.
    // getResourceName expands it to the full package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Shows a string-instrument tuner screen built from an inflated LayoutTunerBinding. initView must
 * run before setup or any click, because it stores the activity that every other method uses.
 * setup gets a TunerViewModel scoped to that activity and observes its TunerResult stream. Each
 * result goes through onChanged, which may switch strings in auto mode, and then to updateUI,
 * which moves the ruler cursor and picks the pitch and guide text from the result's delta.
 * Per-instrument tables are indexed by mInstrument (row 0..2) and mCurrentString (column 0..3),
 * and host-level events go out through TunerEventCallback.
 */
package com.cn.norletor

import android.annotation.SuppressLint
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.cn.norletor.databinding.LayoutTunerBinding
import com.cn.norletor.utils.ViewUtils
import com.synotor.algo.SfeInterface

import kotlin.math.abs

/**
 * Implements View.OnClickListener for its own child views and Observer for the view model's tuner
 * results, so a single instance handles both user input and detector output.
 */
class TunerView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attributeSet, defStyle), View.OnClickListener, Observer<SfeInterface.TunerResult> {
    /**
     * Reference pitch, normally 440 or 442; it starts at 442 until setPitchState or a pitch button
     * changes it.
     */
    var mPitch = 442
    private lateinit var mActivity: FragmentActivity
    private var mCurrentSelectedStringTv: TextView? = null
    private var mIsSpeakerOn = false
    private var mIsAutoOn = false
    /**
     * Column index 0..3 into the per-instrument tables, matching tv1String..tv4String; it is
     * passed to playSound and used to pick the prompt text.
     */
    private var mCurrentString = 1
    /**
     * Timestamp of the last auto-mode string switch, used to allow at most one switch per second.
     */
    private var mLastAutoTime = 0L
    private var mViewModel: TunerViewModel? = null
    /**
     * Size of ivViolin recorded on the first layout pass only, so later instrument scales apply to
     * this size and do not compound.
     */
    private var mInstrumentsOriginWidth: Int = 0
    private var mInstrumentsOriginHeight: Int = 0
    private var mCallback: TunerEventCallback? = null
    val binding = LayoutTunerBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Counts in-tune results since the last onResume; it stops growing once the usage event has
     * been posted.
     */
    private var mPassedCount = 0
    private var mIsTunerUsedEventPosted = false
    /**
     * Row index 0..2 into every per-instrument table below.
     */
    private var mInstrument = 0

    private val mBackTexts = intArrayOf(R.string.tuner_violin_desc, R.string.tuner_viola_desc, R.string.tuner_cello_desc)
    /**
     * Per-instrument scale applied to the recorded image size in updateStringLayout.
     */
    private val mInstrumentsImgScale = doubleArrayOf(0.938, 0.969, 1.0)
    private val mStringsTextsArr = arrayOf(arrayOf("E", "A", "D", "G"), arrayOf("A", "D", "G", "C"), arrayOf("A", "D", "G", "C"))
    /**
     * Each row is compared against TunerResult.needPitch in auto mode; the column of the match is
     * the string index to select.
     */
    private val mSymbolPitchArr = arrayOf(intArrayOf(76, 69, 62, 55), intArrayOf(69, 62, 55, 48), intArrayOf(57, 50, 43, 36))
    /**
     * Image per instrument row and string column, in the same column order as
     * tv1String..tv4String.
     */
    private val instrumentsImgArr = arrayOf(intArrayOf(R.drawable.tuner_violin_estring, R.drawable.tuner_violin_astring, R.drawable.tuner_violin_dstring, R.drawable.tuner_violin_gstring),
            intArrayOf(R.drawable.tuner_cello_astring, R.drawable.tuner_cello_dstring, R.drawable.tuner_cello_gstring, R.drawable.tuner_cello_cstring),
            intArrayOf(R.drawable.tuner_cello_astring, R.drawable.tuner_cello_dstring, R.drawable.tuner_cello_gstring, R.drawable.tuner_cello_cstring))
    private val tunerPromptArr = arrayOf(intArrayOf(R.string.tuner_prompt_estring, R.string.tuner_prompt_astring, R.string.tuner_prompt_dstring, R.string.tuner_prompt_gstring),
            intArrayOf(R.string.tuner_prompt_cello_astring, R.string.tuner_prompt_cello_dstring, R.string.tuner_prompt_cello_gstring, R.string.tuner_prompt_cello_cstring),
            intArrayOf(R.string.tuner_prompt_cello_astring, R.string.tuner_prompt_cello_dstring, R.string.tuner_prompt_cello_gstring, R.string.tuner_prompt_cello_cstring))
    private val mInstrumentIconArr = arrayOf(R.drawable.icon_violin, R.drawable.icon_viola, R.drawable.icon_cello)
    private val mRulerBgColorArr = arrayOf(R.color.ruler_violin_bg, R.color.ruler_viola_bg, R.color.ruler_cello_bg)
    /**
     * Main-looper handler, so the delayed steps in anticlockwiseSelect run on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())


    fun setEventCallback(listener: TunerEventCallback) {
        mCallback = listener
    }

    /**
     * Must be called before setup, clicks or any other activity-dependent method, since mActivity
     * is lateinit and would otherwise throw on first access.
     */
    fun initView(activity: FragmentActivity) {
        mActivity = activity
        binding.layoutPitch440.setOnClickListener(this)
        binding.layoutPitch442.setOnClickListener(this)
        binding.btnSpeaker.setOnClickListener(this)
        binding.tvAuto.setOnClickListener(this)
        binding.layout1String.setOnClickListener(this)
        binding.layout2String.setOnClickListener(this)
        binding.layout3String.setOnClickListener(this)
        binding.layout4String.setOnClickListener(this)
        binding.btnGoAuthorize.setOnClickListener(this)
    }

    /**
     * The provider is scoped to the activity, so the same TunerViewModel instance is returned to
     * anything else that asks that activity. Observing with the activity as lifecycle owner means
     * results arrive only while the activity is at least started.
     */
    fun setup() {
        setUiState(true)
        ViewModelProvider(mActivity).get(TunerViewModel::class.java).apply {
            mViewModel = this
            setup()
            getTunerResultLiveData().observe(mActivity, this@TunerView)
        }
    }

    /**
     * Auto mode updates the UI only for a result with a nonzero type and needPitch that arrives
     * more than 1000 ms after the last switch; every other auto result returns early. Outside auto
     * mode, type 0 is dropped.
     */
    override fun onChanged(tunerResult: SfeInterface.TunerResult) {
        if (mIsAutoOn) {
            // in auto mode, switch to the detected string at most once a second
            if (tunerResult.type != 0 && tunerResult.needPitch != 0 && System.currentTimeMillis() - mLastAutoTime > 1000) {
                mLastAutoTime = System.currentTimeMillis()
                // If no column matches needPitch, no string is selected but the UI is still
                // updated below.
                for (i in 0..3) {
                    if (mSymbolPitchArr[mInstrument][i] == tunerResult.needPitch) {
                        onAutoTuner(i)
                        break
                    }
                }
            } else {
                return
            }
        } else if (tunerResult.type == 0) {
            return
        } else {
            // Because && short-circuits, the count only grows while the event is unposted and
            // |delta| <= 6. Deltas 3, 10 and -5 give counts 1, unchanged and 2, so the event fires
            // on the third result.
            if (abs(tunerResult.delta) <= 6 && !mIsTunerUsedEventPosted && ++mPassedCount >= 2) {
                mCallback?.onEvent("tuner_used")
                mIsTunerUsedEventPosted = true
            }
        }
        // mViewModel is assigned in setup before observing, so it is set whenever a result arrives
        // here.
        updateUI(tunerResult.delta.toFloat(), mViewModel!!.mIsPlayingExample)
    }

    /**
     * Programmatic pitch change: unlike the pitch buttons, it does not notify the callback, show a
     * toast or reload audio. A value other than 440 or 442 is stored and sent to the view model,
     * but leaves the buttons unchanged.
     */
    fun setPitchState(pitch: Int) {
        mPitch = pitch
        mViewModel?.setPitch(pitch)
        when (mPitch) {
            440 -> {
                binding.pitchRadioGroup.check(R.id.layoutPitch440)
                binding.btnPitch440.setChecked(true)
                binding.btnPitch442.setChecked(false)
            }
            442 -> {
                binding.pitchRadioGroup.check(R.id.layoutPitch442)
                binding.btnPitch440.setChecked(false)
                binding.btnPitch442.setChecked(true)
            }
        }
    }

    /**
     * Switches the instrument row. Instruments 1 and 2 start on string column 0, and every other
     * value starts on column 1. The view model reloads audio with true here, while a pitch change
     * reloads with false.
     */
    fun updateStringLayout(instrument: Int) {
        mInstrument = instrument
        mViewModel?.loadAudios(instrument, true)
        mCurrentSelectedStringTv?.setSelected(false)
        when (instrument) {
            1, 2 -> {
                mCurrentSelectedStringTv = binding.tv1String
                binding.ivViolin.setImageDrawable(context.getDrawable(instrumentsImgArr[instrument][0]))
                binding.tvStringPrompt.setText(mActivity.getString(R.string.tuner_play_guide, mActivity.getString(tunerPromptArr[instrument][0])))
                mCurrentString = 0
            }
            else -> {
                mCurrentSelectedStringTv = binding.tv2String
                mCurrentString = 1
                binding.ivViolin.setImageDrawable(context.getDrawable(instrumentsImgArr[instrument][1]))
                binding.tvStringPrompt.setText(mActivity.getString(R.string.tuner_play_guide, mActivity.getString(tunerPromptArr[instrument][1])))
            }
        }
        // Both branches above assign mCurrentSelectedStringTv, so it is non-null at this point.
        mCurrentSelectedStringTv!!.setSelected(true)
        binding.tvInstrumentBack.setText(mBackTexts[instrument])
        binding.ivInstrumentIcon.setImageResource(mInstrumentIconArr[instrument])
        binding.rulerView.setBackgroundColor(mActivity.getResources().getColor(mRulerBgColorArr[instrument]))
        val stringTexts = mStringsTextsArr[instrument]
        binding.tv1String.setText(stringTexts[0])
        binding.tv2String.setText(stringTexts[1])
        binding.tv3String.setText(stringTexts[2])
        binding.tv4String.setText(stringTexts[3])


        // Deferred with post so the sizes of ivViolin and tunerBack read below come from a
        // completed layout.
        binding.ivViolin.post {
            if (mInstrumentsOriginWidth == 0) {
                mInstrumentsOriginWidth = binding.ivViolin.width
                mInstrumentsOriginHeight = binding.ivViolin.height
            }

            val params = (binding.ivViolin.getLayoutParams() as LayoutParams).apply {
                // For example, a recorded image 1000 px high gives 969 px for row 1 (scale 0.969)
                // and 1000 px for row 2 (scale 1.0).
                width = (mInstrumentsOriginWidth.toDouble() * mInstrumentsImgScale[instrument]).toInt()
                height = (mInstrumentsOriginHeight.toDouble() * mInstrumentsImgScale[instrument]).toInt()
            };
            binding.ivViolin.layoutParams = params;


            val stringResHalfHeight = binding.tv1String.layoutParams.width / 2;
            val violinHeight = params.height.toDouble()

            (binding.layout3String.layoutParams as LayoutParams).apply {
                // String label positions are fixed fractions of the scaled image height. With
                // violinHeight 1000 and an offset of 30, layout3String gets 430, layout2String
                // gets 330, layout1String gets 210 - 60 = 150 and layout4String gets 160. The last
                // two are floored at 4 px.
                setMargins(leftMargin, (violinHeight * 0.46 - stringResHalfHeight).toInt(), rightMargin, bottomMargin)
            };

            val layoutString2 = (binding.layout2String.layoutParams as LayoutParams).apply {
                setMargins(leftMargin, (violinHeight * 0.36 - stringResHalfHeight).toInt(), rightMargin, bottomMargin)
            };
            (binding.layout1String.layoutParams as LayoutParams).apply {
                setMargins(leftMargin, (violinHeight * 0.21 - stringResHalfHeight * 2).toInt().coerceAtLeast(4), rightMargin, bottomMargin)
            };

            (binding.layout4String.layoutParams as LayoutParams).apply {
                setMargins(leftMargin, (violinHeight * 0.22 - stringResHalfHeight * 2).toInt().coerceAtLeast(4), rightMargin, bottomMargin)
            };

            binding.layout2String.setLayoutParams(layoutString2);

            val violinWidthHalf = params.width / 2;
            //  String空白
            val blankWidth = (binding.tunerBack.width / 2 - violinWidthHalf - ViewUtils.dpToPx(40f)).toInt() / 2;
            val stringWidth = violinWidthHalf + blankWidth;

            // Labels 1 and 2 take the offset as a start margin and labels 3 and 4 as an end
            // margin, so the two pairs sit symmetrically either side of the image.
            val lp1 = (binding.tv1String.layoutParams as FrameLayout.LayoutParams).apply { setMarginStart(stringWidth) };
            binding.tv1String.layoutParams = lp1


            val lp2 = (binding.tv2String.layoutParams as FrameLayout.LayoutParams).apply { setMarginStart(stringWidth) };
            binding.tv2String.layoutParams = lp2

            val lp3 = (binding.tv3String.layoutParams as FrameLayout.LayoutParams).apply { setMarginEnd(stringWidth) };
            binding.tv3String.layoutParams = lp3

            val lp4 = (binding.tv4String.layoutParams as FrameLayout.LayoutParams).apply { setMarginEnd(stringWidth) };
            binding.tv4String.layoutParams = lp4

            val radioBtnPaddingLeft = binding.layoutPitch440.paddingLeft

            val radioGroupLayoutParams = binding.pitchRadioGroup.layoutParams as ConstraintLayout.LayoutParams;
            val radioGroupBgLayoutParams = binding.pitchRadioGroupBg.layoutParams as ConstraintLayout.LayoutParams;
            // With blankWidth 60 and padding 80, the background gets a start margin of 60 and the
            // group gets -20, which shifts the group left by its padding. Otherwise tablets shift
            // the group by twice the padding and the background by once, while phones shift only
            // the group, by once.
            if (radioBtnPaddingLeft > blankWidth) {

                radioGroupBgLayoutParams.setMarginStart(blankWidth)

                radioGroupLayoutParams.setMarginStart(blankWidth - radioBtnPaddingLeft);


            } else {
                if (isPad()) {
                    radioGroupLayoutParams.setMarginStart(blankWidth - radioBtnPaddingLeft * 2);
                    radioGroupBgLayoutParams.setMarginStart(blankWidth - radioBtnPaddingLeft);
                } else {
                    radioGroupLayoutParams.setMarginStart(blankWidth - radioBtnPaddingLeft);
                    radioGroupBgLayoutParams.setMarginStart(blankWidth);
                }
            }
            binding.pitchRadioGroup.setLayoutParams(radioGroupLayoutParams);
            binding.pitchRadioGroupBg.setLayoutParams(radioGroupBgLayoutParams);


            val btnSpeakerParams = binding.btnSpeaker.layoutParams as LayoutParams;
            if (isPad()) {
                // On tablets the speaker button sits 18 dp further toward the end edge than
                // blankWidth alone would place it.
                btnSpeakerParams.setMarginEnd(blankWidth - ViewUtils.dpToPx(18f).toInt());
            } else {
                btnSpeakerParams.setMarginEnd(blankWidth);
            }
            binding.btnSpeaker.setLayoutParams(btnSpeakerParams);
            // The host receives the same blankWidth so it can align its own views with this
            // layout.
            mCallback?.onLayoutUpdate(blankWidth)

        }
    }

    /**
     * Dispatches clicks by view id. A pitch button that is already selected returns at once, so
     * neither the audio reload nor the toast repeats.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layoutPitch440 -> {
                if (mPitch == 440) {
                    return
                }
                binding.btnPitch440.setChecked(true)
                binding.btnPitch442.setChecked(false)
                mPitch = 440
                // The new pitch is reported to the callback, then set on the view model before the
                // audio for the current instrument is reloaded.
                mCallback?.setPitch(mPitch)
                mViewModel?.setPitch(440)
                mViewModel?.loadAudios(mInstrument, false)
                Toast.makeText(mActivity, mActivity.getString(R.string.tuner_440_change, 440), Toast.LENGTH_SHORT).show()
            }
            R.id.layoutPitch442 -> {
                if (mPitch == 442) {
                    return
                }
                binding.btnPitch440.setChecked(false)
                binding.btnPitch442.setChecked(true)
                mPitch = 442
                mCallback?.setPitch(mPitch)
                mViewModel?.setPitch(442)
                mViewModel?.loadAudios(mInstrument, false)
                Toast.makeText(mActivity, mActivity.getString(R.string.tuner_440_change, 442), Toast.LENGTH_SHORT).show()
            }
            R.id.btnSpeaker -> {
                onSpeakerClicked()
            }
            R.id.tvAuto -> {
                onAutoClicked()
            }
            R.id.btnGoAuthorize -> {
                goAuthorize()
            }
            R.id.layout1String, R.id.layout2String, R.id.layout3String, R.id.layout4String -> {
                // v is non-null here because its id matched one of the branches.
                stringClick(v!!)
            }
        }
    }

    /**
     * Maps a column index to its touch area and reuses stringClick, so an auto switch behaves like
     * a tap. runOnUiThread runs the action immediately when the caller is already on the UI
     * thread, as a LiveData observer is.
     */
    private fun onAutoTuner(stringIndex: Int) {
        val views = arrayOf(binding.layout1String, binding.layout2String, binding.layout3String, binding.layout4String)
        mActivity.runOnUiThread {
            stringClick(views[stringIndex])
        }
    }

    private fun goAuthorize() {
        mCallback?.onGoAuthorize()
    }

    /**
     * Toggles between the permission prompt and the tuner controls. Only the denied state paints
     * tunerBack with the unauthorized colour; the granted state clears it.
     */
    fun setUiState(hasPermission: Boolean) {
        if (hasPermission) {
            binding.llPermission.visibility = View.GONE
            binding.clControl.visibility = View.VISIBLE
            binding.tunerBack.background = null
        } else {
            binding.llPermission.visibility = View.VISIBLE
            binding.clControl.visibility = View.GONE
            binding.tunerBack.background = ResourcesCompat.getDrawable(getResources(), R.color.tuner_unauthorized_bg, null)
        }
    }

    /**
     * The selection, image and mCurrentString change only when a different string is tapped. The
     * sound, prompt text and ruler reset run on every tap, including a repeat tap on the current
     * string.
     */
    private fun stringClick(v: View) {
        var stringChanged = false
        when (v.id) {
            R.id.layout1String -> if (mCurrentSelectedStringTv != binding.tv1String) {
                stringChanged = true
                mCurrentSelectedStringTv?.setSelected(false)
                mCurrentSelectedStringTv = binding.tv1String
                binding.ivViolin.setImageDrawable(mActivity.getDrawable(instrumentsImgArr[mInstrument][0]))
                mCurrentString = 0
            }
            R.id.layout2String -> if (mCurrentSelectedStringTv != binding.tv2String) {
                stringChanged = true
                mCurrentSelectedStringTv?.setSelected(false)
                mCurrentSelectedStringTv = binding.tv2String
                binding.ivViolin.setImageDrawable(mActivity.getDrawable(instrumentsImgArr[mInstrument][1]))
                mCurrentString = 1
            }
            R.id.layout3String -> if (mCurrentSelectedStringTv != binding.tv3String) {
                stringChanged = true
                mCurrentSelectedStringTv?.setSelected(false)
                mCurrentSelectedStringTv = binding.tv3String
                binding.ivViolin.setImageDrawable(mActivity.getDrawable(instrumentsImgArr[mInstrument][2]))
                mCurrentString = 2
            }
            R.id.layout4String -> if (mCurrentSelectedStringTv != binding.tv4String) {
                stringChanged = true
                mCurrentSelectedStringTv?.setSelected(false)
                mCurrentSelectedStringTv = binding.tv4String
                binding.ivViolin.setImageDrawable(mActivity.getDrawable(instrumentsImgArr[mInstrument][3]))
                mCurrentString = 3
            }
        }
        mViewModel?.playSound(mCurrentString)
        binding.tvStringPrompt.setText(mActivity.getString(R.string.tuner_play_guide, mActivity.getString(tunerPromptArr[mInstrument][mCurrentString])))
        // In speaker mode the string prompt text is updated but stays hidden.
        binding.tvStringPrompt.visibility = if (mIsSpeakerOn) View.INVISIBLE else View.VISIBLE
        if (stringChanged) {
            mCurrentSelectedStringTv?.setSelected(true)
        }
        binding.tvPitchPrompt.setText("")
        binding.tvPlayErrPrompt.visibility = View.INVISIBLE
        // Clears the cursor and the pitch text so no reading from the previous string remains.
        binding.rulerView.reset(binding.cursorView)
    }

    /**
     * Resets the in-tune counter and flag, so the usage event can be posted once more in each
     * resumed session.
     */
    fun onResume() {
        mIsTunerUsedEventPosted = false
        mPassedCount = 0
        mViewModel?.onResume()
    }

    /**
     * Speaker mode is turned off through the normal toggle, so syntheticSound(false) and the UI
     * restore happen before the view model pauses.
     */
    fun onPause() {
        if (mIsSpeakerOn) {
            onSpeakerClicked()
        }
        mViewModel?.onPause()
    }

    /**
     * Removes this observer and drops the references to the selected view and the callback before
     * detaching the view model; the view should not be reused afterwards.
     */
    fun onDestroy() {
        mViewModel?.getTunerResultLiveData()?.removeObserver(this)
        mCurrentSelectedStringTv = null
        mCallback = null
        mViewModel?.onDetach()
    }

    /**
     * Toggles speaker mode. Turning it on shows the animated speaker prompt and hides the string
     * and pitch prompts; turning it off reverses this. Both paths end by clearing the readings and
     * restoring the prompt for the current string.
     */
    private fun onSpeakerClicked() {
        mIsSpeakerOn = !mIsSpeakerOn
        if (mIsSpeakerOn) {
            binding.btnSpeaker.setImageDrawable(mActivity.getDrawable(R.drawable.tuner_speakeron))
            binding.ivSpeakerPrompt.visibility = View.VISIBLE
            binding.tvSpeakerPrompt.visibility = View.VISIBLE
            Glide.with(mActivity).load(R.drawable.tuner_speaker).into(binding.ivSpeakerPrompt)
            mViewModel?.syntheticSound(true)
            binding.tvStringPrompt.visibility = View.INVISIBLE
            binding.layoutPitchPrompt.visibility = View.GONE
            // The speaker-mode event is reported only when switching on, never when switching off.
            mCallback?.onEvent("tuner_speakerMode")
        } else {
            binding.btnSpeaker.setImageDrawable(mActivity.getDrawable(R.drawable.tuner_speakeroff))
            binding.ivSpeakerPrompt.visibility = View.GONE
            binding.tvSpeakerPrompt.visibility = View.GONE
            binding.tvStringPrompt.visibility = View.VISIBLE
            binding.layoutPitchPrompt.visibility = View.VISIBLE
            mViewModel?.syntheticSound(false)
        }
        binding.tvPitchPrompt.visibility = View.INVISIBLE
        binding.tvPlayErrPrompt.visibility = View.INVISIBLE
        binding.rulerView.reset(binding.cursorView)
        binding.tvStringPrompt.setText(mActivity.getString(R.string.tuner_play_guide, mActivity.getString(tunerPromptArr[mInstrument][mCurrentString])))
    }

    /**
     * Clears all readings and hides the string prompt before toggling, then tells the view model
     * the new auto state.
     */
    private fun onAutoClicked() {
        binding.tvPitchPrompt.setText("")
        binding.tvPlayErrPrompt.visibility = View.INVISIBLE
        binding.tvStringPrompt.visibility = View.INVISIBLE
        binding.rulerView.reset(binding.cursorView)
        mIsAutoOn = !mIsAutoOn
        if (mIsAutoOn) {
            binding.tvAuto.setBackground(mActivity.getDrawable(R.drawable.tuner_autoon))
        } else {
            binding.tvAuto.setBackground(mActivity.getDrawable(R.drawable.tuner_autooff))
        }
        mViewModel?.setAuto(mIsAutoOn)
    }

    /**
     * Moves the ruler cursor directly, bypassing the text prompts that updateUI also sets.
     */
    fun moveCursor(position: Float) {
        binding.rulerView.moveCursor(position, binding.cursorView)
    }

    @SuppressLint("SetTextI18n")
    internal fun updateUI(pitch: Float, isPlayingExample: Boolean) {
        mActivity.runOnUiThread {
            binding.rulerView.moveCursor(pitch, binding.cursorView)
        }
        if (isPlayingExample) {
            return
        }
        mActivity.runOnUiThread {
            val pitchDisplay: String
            binding.tvPlayErrPrompt.visibility = View.INVISIBLE
            binding.tvPitchPrompt.setVisibility(View.VISIBLE)
            when {
                pitch <= -500 -> {
                    binding.tvPlayErrPrompt.visibility = View.VISIBLE
                    binding.tvPitchPrompt.setTextColor(ViewUtils.getColor(mActivity, R.color.tuner_pitch_error))
                    pitchDisplay = mActivity.getString(R.string.tuner_voice_too_low)
                    binding.tvPlayErrPrompt.visibility = View.VISIBLE
                }
                pitch <= -20 -> {
                    binding.tvPitchPrompt.setTextColor(ViewUtils.getColor(mActivity, R.color.tuner_pitch_error))
                    pitchDisplay = mActivity.getString(R.string.tuner_voice_too_low)
                    binding.tvPlayErrPrompt.visibility = View.INVISIBLE
                }
                pitch < -6 -> {
                    binding.tvPitchPrompt.setTextColor(ViewUtils.getColor(mActivity, R.color.tuner_pitch_wrong))
                    pitchDisplay = mActivity.getString(R.string.tuner_voice_low)
                    binding.tvPlayErrPrompt.visibility = View.INVISIBLE
                }
                // Boundaries follow the comparisons exactly: -6 is a pass but -6.5 is low, and 20
                // is high but 20.5 is too high.
                pitch <= 6 -> {
                    binding.tvPitchPrompt.setTextColor(ViewUtils.getColor(mActivity, R.color.tuner_pitch_correct))
                    pitchDisplay = mActivity.getString(R.string.tuner_voice_pass)
                    binding.tvPlayErrPrompt.visibility = View.INVISIBLE

                }
                pitch <= 20 -> {
                    binding.tvPitchPrompt.setTextColor(ViewUtils.getColor(mActivity, R.color.tuner_pitch_wrong))
                    pitchDisplay = mActivity.getString(R.string.tuner_voice_high)
                    binding.tvPlayErrPrompt.visibility = View.INVISIBLE
                }
                pitch < 500 -> {
                    binding.tvPitchPrompt.setTextColor(ViewUtils.getColor(mActivity, R.color.tuner_pitch_error))
                    pitchDisplay = mActivity.getString(R.string.tuner_voice_too_high)
                    binding.tvPlayErrPrompt.visibility = View.INVISIBLE
                }
                else -> {
                    binding.tvPitchPrompt.setTextColor(ViewUtils.getColor(mActivity, R.color.tuner_pitch_error))
                    pitchDisplay = mActivity.getString(R.string.tuner_voice_too_high)
                    binding.tvPlayErrPrompt.visibility = View.VISIBLE
                }
            }
            binding.tvPitchPrompt.visibility = View.VISIBLE
            binding.tvPitchPrompt.text = pitchDisplay

            binding.tvStringPrompt.visibility = View.VISIBLE
            // Below -6 the guide asks for screwing and above 6 for loosening. Inside ±6 the guide
            // is cleared and hidden, matching the pass band above.
            when {
                pitch < -6 -> binding.tvStringPrompt.text = mActivity.getString(R.string.tuner_guide_screw)
                pitch > 6 -> binding.tvStringPrompt.text = mActivity.getString(R.string.tuner_guide_loosen)
                else -> {
                    binding.tvStringPrompt.setText("");
                    binding.tvStringPrompt.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Reads the isTablet boolean resource; layout offsets differ when it is true.
     */
    fun isPad(): Boolean {
        return mActivity.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Host hooks. onEvent receives "tuner_used" or "tuner_speakerMode", onLayoutUpdate receives
     * blankWidth, and setPitch fires only on pitch button changes.
     */
    interface TunerEventCallback {
        fun onEvent(eventId: String)
        fun onGoAuthorize()
        fun onLayoutUpdate(calculateMargin: Int)
        fun setPitch(pitch: Int)
    }

    /**
     * For one second, scales tvInstrumentBack from 3x down to 0.8x and back to 1x while animating
     * its text colour from black to the given ARGB value.
     */
    fun showTextAnimation() {
        Log.e("test", "showTextAnimation");
        val set = AnimatorSet();
        set.play(ObjectAnimator.ofFloat(binding.tvInstrumentBack, "scaleX", 3f, 0.8f, 1f))
                .with(ObjectAnimator.ofFloat(binding.tvInstrumentBack, "scaleY", 3f, 0.8f, 1f))
                .with(ObjectAnimator.ofObject(binding.tvInstrumentBack, "textColor", ArgbEvaluator(), Color.BLACK, 0x14999999));
        set.duration = 1000;
        set.start();
    }


    /**
     * Highlights the four strings one after another at 400, 800, 1200 and 1600 ms. At 2000 ms it
     * settles on the default string that updateStringLayout uses: column 1 for instrument 0,
     * otherwise column 0. mCurrentString is not changed by this sequence.
     */
    fun anticlockwiseSelect() {
        mHandler.postDelayed({
            // The string prompt is hidden during the sequence and shown again in the final step.
            binding.tvStringPrompt.visibility = View.GONE;
            mCurrentSelectedStringTv?.setSelected(false)
            binding.tv1String.setSelected(true);
            binding.ivViolin.setImageDrawable(mActivity.getDrawable(instrumentsImgArr[mInstrument][0]));
        }, 400)
        mHandler.postDelayed({
            binding.tv1String.setSelected(false);
            binding.tv2String.setSelected(true);
            binding.ivViolin.setImageDrawable(mActivity.getDrawable(instrumentsImgArr[mInstrument][1]));
        }, 800)
        mHandler.postDelayed({
            binding.tv2String.setSelected(false);
            binding.tv3String.setSelected(true);
            binding.ivViolin.setImageDrawable(mActivity.getDrawable(instrumentsImgArr[mInstrument][2]));
        }, 1200)
        mHandler.postDelayed({
            binding.tv3String.setSelected(false);
            binding.tv4String.setSelected(true);
            binding.ivViolin.setImageDrawable(mActivity.getDrawable(instrumentsImgArr[mInstrument][3]));
        }, 1600)
        mHandler.postDelayed({
            binding.tv4String.setSelected(false);
            binding.tvStringPrompt.visibility = View.VISIBLE;
            // Instrument 0 settles on tv2String and every other instrument on tv1String, and the
            // image is swapped to match.
            if (mInstrument == 0) {
                mCurrentSelectedStringTv = binding.tv2String;
                binding.ivViolin.setImageDrawable(mActivity.getDrawable(instrumentsImgArr[mInstrument][1]));
            } else {
                mCurrentSelectedStringTv = binding.tv1String
                binding.ivViolin.setImageDrawable(mActivity.getDrawable(instrumentsImgArr[mInstrument][0]));
            }

            mCurrentSelectedStringTv!!.setSelected(true)
        }, 2000)

    }
}

/*
 * Draws a horizontal tuning ruler of 47 evenly spaced ticks, then animates an external cursor view
 * to the tick for a pitch offset and colours it by how far off the pitch is. onDraw recomputes the
 * centre x and the tick spacing from the width and stores them. moveCursor and reset place the
 * cursor from those stored values, so cursor positions follow the last draw. The first child view
 * serves as the in-tune shadow.
 */
package com.cn.norletor

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import com.cn.norletor.utils.ViewUtils

class RulerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                          defStyle: Int = -1) : FrameLayout(context, attrs, defStyle) {

    /**
     * These are the clamp bounds for moveCursor, read from XML with defaults of 45 and -45.
     */
    private var mMax: Int = 0
    private var mMin: Int = 0
    private lateinit var mTextPaint: TextPaint
    private lateinit var mLinePaint: Paint
    private lateinit var mRectPaint: Paint
    /**
     * Only one cursor animation is kept at a time.
     */
    private var mTranslateAnimator: ValueAnimator? = null
    private var mSpaceBetweenScale: Int = 0
    private var mScale: Float = 0f
    private val mLinearInterpolator = LinearInterpolator()
    private var mMidX: Int = 0

    init {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.RulerView, defStyle, 0
        )

        mMax = a.getInt(R.styleable.RulerView_max, 45)
        mMin = a.getInt(R.styleable.RulerView_min, -45)

        val textColor = a.getColor(R.styleable.RulerView_textColor, Color.GRAY)
        // The default of 24 is taken as pixels, since getDimension returns pixels.
        val textSize = a.getDimension(R.styleable.RulerView_textSize, 24f)

        val shadowColor = a.getColor(R.styleable.RulerView_shadowColor, ViewUtils.getColor(context, R.color.ruler_shadow))
        // Every attribute is read before recycle, because the TypedArray must not be used after
        // it.
        a.recycle()

        mTextPaint = TextPaint()
        mTextPaint.color = textColor
        mTextPaint.isAntiAlias = true
        mTextPaint.style = Paint.Style.FILL
        mTextPaint.isFakeBoldText = true
        mTextPaint.textSize = textSize  //sp->px

        mLinePaint = Paint()
        mLinePaint.color = ViewUtils.getColor(context, R.color.tuner_string_text)
        mLinePaint.isAntiAlias = true
        mLinePaint.style = Paint.Style.STROKE
        mLinePaint.strokeWidth = ViewUtils.dpToPx(1f)

        mRectPaint = Paint()
        mRectPaint.color = shadowColor
        mRectPaint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        val viewHeight = height
        val w = width
        mMidX = w / 2
        /** 两边预留了5%的空白区域给刻度文字的 *2  */
        mSpaceBetweenScale = ((w * 0.9 - 94) / 46).toInt()

        // Indices -23 to 23 give 47 ticks, and every tenth index is a long tick labelled with
        // twice its index, so the labels read -40, -20, 0, 20 and 40.
        var i = -23
        while (i < 24) {
            val x: Int
            if (i < 0) { //左侧刻度线
                x = mMidX - (mSpaceBetweenScale + 2) * Math.abs(i)
            } else if (i > 0) { //右侧刻度线
                x = mMidX + (mSpaceBetweenScale + 2) * Math.abs(i)
            } else {
                x = mMidX //零刻度线
            }
            if (i % 10 == 0) { //长刻度线
                // Lines rise from the bottom edge, 42 dp for long ticks and 20 dp for short ones,
                // with each label's baseline 55 dp up.
                canvas.drawLine(x.toFloat(), viewHeight.toFloat(), x.toFloat(),
                    viewHeight.toFloat() - ViewUtils.dpToPx(42f), mLinePaint)
                val text = (i * 2).toString()
                val startX = x - mTextPaint.measureText(text) / 2
                val startY = viewHeight.toFloat() - ViewUtils.dpToPx(55f)
                canvas.drawText(text, startX, startY, mTextPaint)
            } else { //短刻度线
                canvas.drawLine(x.toFloat(), viewHeight.toFloat(), x.toFloat(),
                    viewHeight.toFloat() - ViewUtils.dpToPx(20f), mLinePaint)
            }
            i++
        }
        canvas.restore()
    }

    fun moveCursor(pitch: Float, cursorView: View) {
        var p = pitch

        if (p < mMin) {
            p = mMin.toFloat()
        } else if (p > mMax) {
            p = mMax.toFloat()
        }
        val shadow = getChildAt(0)
        // ±6 inclusive counts as in tune. The shadow width is set only when the shadow turns
        // visible, as six tick gaps.
        if (p >= -6f && p <= 6f) { //音准
            cursorView.setBackgroundColor(ViewUtils.getColor(context, R.color.ruler_cursor_ok))
            if (shadow.visibility != View.VISIBLE) {
                shadow.layoutParams.width = (mSpaceBetweenScale + 2) * 6
                shadow.visibility = View.VISIBLE
            }
        } else { //音不准
            // Out of tune, the cursor takes the error colour at -20 or below and above 20, and the
            // wrong colour in between, and the shadow is hidden.
            if (p <= -20) { //偏低20度以外
                cursorView.setBackgroundColor(ViewUtils.getColor(context, R.color.ruler_cursor_error))
            } else if (p < -6) { //偏低7-20度
                cursorView.setBackgroundColor(ViewUtils.getColor(context, R.color.ruler_cursor_wrong))
            } else if (p <= 20) { //偏高7-20度

                cursorView.setBackgroundColor(ViewUtils.getColor(context, R.color.ruler_cursor_wrong))
            } else { //偏高20度以外

                cursorView.setBackgroundColor(ViewUtils.getColor(context, R.color.ruler_cursor_error))
            }
            if (shadow.visibility == View.VISIBLE) {
                shadow.visibility = View.GONE
            }
        }

        val d = p.toInt()
        // Halves the truncated pitch, rounding odd values away from zero, to get the tick index:
        // 7.6 gives d = 7, then 3 + 1 = 4, the tick for 8; -7 gives -4; and 45 gives 23, the last
        // tick.
        mScale = (d / 2 + d % 2).toFloat()
        val targetX: Float

        if (mScale < 0) {
            // Both branches equal mMidX + (spacing + 2) * mScale, the ticks' gap in onDraw. Spacing
            // and mMidX come only from the last onDraw, so before the first draw the target is 0.
            targetX = (mMidX - (mSpaceBetweenScale + 2) * Math.abs(mScale)).toFloat()
        } else if (mScale > 0) {
            targetX = (mMidX + (mSpaceBetweenScale + 2) * Math.abs(mScale)).toFloat()
        } else {
            targetX = mMidX.toFloat()
        }

        // A running animation is cancelled so the new one starts from the cursor's current x
        // instead of competing with the old listener.
        if (mTranslateAnimator != null) {
            if (mTranslateAnimator!!.isRunning) {
                mTranslateAnimator!!.cancel()
            }
        }

        // Moves the cursor linearly over 200 ms by setting its x on each frame; at a width of
        // 1080, mScale 4 targets 540 + 21 * 4 = 624.
        mTranslateAnimator = ValueAnimator.ofFloat(cursorView.x, targetX)
        mTranslateAnimator!!.interpolator = mLinearInterpolator
        mTranslateAnimator!!.duration = 200
        mTranslateAnimator!!.addUpdateListener { animation ->
            cursorView.setX(animation.animatedValue as Float)
        }
        mTranslateAnimator!!.start()
    }

    fun reset(cursorView: View) {
        if (mTranslateAnimator != null) {
            mTranslateAnimator!!.cancel()
        }
        // Centres the cursor on mMidX with the in-tune colour and hides the shadow, which needs a
        // first child to be present.
        cursorView.setX((mMidX - cursorView.width / 2).toFloat())
        cursorView.setBackgroundColor(ViewUtils.getColor(context, R.color.ruler_cursor_ok))
        val shadow = getChildAt(0)
        shadow.visibility = View.GONE
    }

    /**
     * Exposes the clamp bounds as floats.
     */
    val min: Float
        get() = mMin.toFloat()

    val max: Float
        get() = mMax.toFloat()

}

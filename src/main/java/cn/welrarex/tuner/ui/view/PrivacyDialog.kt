/*
 * Shows a modal dialog that asks the user to accept or refuse the privacy terms and reports the
 * choice to a listener passed in by the caller. onCreate inflates the layout, sizes the window,
 * wires both buttons, and then builds the message text, in which two phrases become clickable
 * spans. Each span opens WebActivity with a title, an intent type and a URL that carries the
 * channel. Agreeing closes the dialog, while refusing leaves it open, so the listener decides what
 * follows.
 */
package cn.welrarex.tuner.ui.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import cn.welrarex.tuner.R
import cn.welrarex.tuner.ui.web.WebActivity
import cn.welrarex.tuner.utils.CommonUtils
import cn.welrarex.tuner.utils.ViewUtils

class PrivacyDialog(
    context: Context,
    private val dialogListener: PrivacyDialogListener
) : Dialog(context) {

    interface PrivacyDialogListener {
        fun onAgreeBtnClick()
        fun onDisagreeBtnClick()
    }

    private var btnAgree: Button? = null
    private var btnDisagree: Button? = null
    private var tvPrivacyDialogContent : TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy)

        // Together these block closing by back press or outside touch, so the dialog can only be
        // left through the buttons.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        // 初始化弹窗宽度
        window?.setLayout(ViewUtils.dpToPx(300f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        // Color 0 is fully transparent, so the layout's own background shows instead of the
        // default window frame.
        window?.decorView?.setBackgroundColor(0)

        // The lookups must come after setContentView; before it they return null and the safe
        // calls would silently skip wiring the buttons.
        btnAgree = window?.decorView?.findViewById(R.id.btnAgree)
        btnDisagree = window?.decorView?.findViewById(R.id.btnDisagree)
        tvPrivacyDialogContent =  window?.decorView?.findViewById(R.id.tvPrivacyContent)

        // The user agrees to the user agreement
        btnAgree?.setOnClickListener {
            dialogListener.onAgreeBtnClick()
            dismiss()
        }
        // Disagree
        btnDisagree?.setOnClickListener {
            // There is no dismiss here, so the dialog stays visible after a refusal.
            dialogListener.onDisagreeBtnClick()
        }
        // 初始化用户协议和隐私政策的点击联系
        initPrivacyAndTermsLink()

    }


    private fun initPrivacyAndTermsLink(){
        val str = context.getString(R.string.privacy_dialog_content)
        val strPrivacy = context.getString(R.string.privacy)
        val strTerms = context.getString(R.string.login_page_service_link)
        val strFormat = String.format(str, strPrivacy, strTerms)
        val spanStr = SpannableString(strFormat)

        // The offsets are read from the unformatted template; the first one holds because the text
        // before the first placeholder is unchanged by formatting. This requires both placeholders
        // to be plain two-character "%s" and no earlier '%' in the template.
        val startPrivacyIndex = str.indexOf('%')
        val privacyWholeLength = strPrivacy.length
        val termsWholeLength = strTerms.length
        // Second placeholder in the template, shifted by the privacy text replacing the first "%s"
        val startTermsIndex = str.indexOf('%', startPrivacyIndex + 1) + privacyWholeLength - 2
        spanStr.setSpan(
            PrivacyLinkSpan(),
            startPrivacyIndex,
            startPrivacyIndex + privacyWholeLength,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spanStr.setSpan(
            TermsLinkSpan(),
            startTermsIndex,
            startTermsIndex + termsWholeLength,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tvPrivacyDialogContent?.text = spanStr
        // Without LinkMovementMethod the spans are coloured, but taps never reach their onClick.
        tvPrivacyDialogContent?.movementMethod =
            LinkMovementMethod.getInstance()
    }


    /**
     * It is an inner class so it can use the dialog's context and link handlers.
     */
    inner class PrivacyLinkSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            onPrivacyLinkClicked()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // super applies the default link style first; this then replaces the colour and drops
            // the underline.
            ds.color = context.resources.getColor(R.color.all_link)
            ds.isUnderlineText = false //去除下划线
        }
    }

    inner class TermsLinkSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            onTermsLinkClicked()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = context.resources.getColor(R.color.all_link)
            ds.isUnderlineText = false //去除下划线
        }
    }

    fun onPrivacyLinkClicked(){
        val title = context.getString(R.string.setting_privacy)
        val intent = Intent(context, WebActivity::class.java)
        // WebActivity only treats "feedback" specially, so this type gets the plain
        // header-forwarding listener.
        intent.type = "privacy"
        intent.putExtra(WebActivity.INTENT_KEY_TITLE, title)
        // The channel value is substituted into the query string.
        val url = String.format("https://api.tuner-vendor.example/client/v1/privacy_tuner?channel=%s",CommonUtils.channel)
        intent.putExtra(WebActivity.INTENT_KEY_URL, url)
        context.startActivity(intent)
    }

    private fun onTermsLinkClicked(){
        val intent = Intent(context, WebActivity::class.java)
        intent.type = "user_terms"
        intent.putExtra(WebActivity.INTENT_KEY_TITLE, context.getString(R.string.login_page_service_link))
        val url = String.format("https://api.tuner-vendor-cn.example/client/v2/service_protocol_tuner?channel=%s",CommonUtils.channel)
        intent.putExtra(WebActivity.INTENT_KEY_URL, url)
        context.startActivity(intent)
    }

}

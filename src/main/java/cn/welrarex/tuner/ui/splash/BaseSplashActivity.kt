/*
 * Shows a splash layout, deletes old log files, then gates entry to MainActivity on a stored
 * privacy-consent flag. If the flag is set, delayStart runs at once. Otherwise PrivacyDialog is
 * shown: agreeing starts the delay and stores the flag, and disagreeing reports to UMengHelper and
 * closes. delayStart calls the overridable initThirdSdk, then posts a delayed MainActivity launch
 * on a main-looper Handler. onDestroy dismisses the dialog and clears that Handler's queue.
 */
package cn.welrarex.tuner.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import cn.welrarex.strings.common.log.LogUtils
import cn.welrarex.tuner.R
import cn.welrarex.tuner.data.AppDataManager
import cn.welrarex.tuner.databinding.ActivitySplashBinding
import cn.welrarex.tuner.ui.main.MainActivity
import cn.welrarex.tuner.ui.view.PrivacyDialog
import cn.welrarex.tuner.utils.CommonUtils
import cn.welrarex.tuner.utils.FileUtils
import cn.welrarex.tuner.utils.UMengHelper

open class BaseSplashActivity : AppCompatActivity() {
    companion object {
        /**
         * A 1500 ms wait between SDK initialization and the MainActivity launch.
         */
        private const val DELAY_MILLIS: Long = 1500
    }

    private val binding: ActivitySplashBinding by lazy { ActivitySplashBinding.inflate(layoutInflater) }
    private var privacyDialog: PrivacyDialog? = null
    private val handler by lazy { Handler(mainLooper) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        val channel = CommonUtils.channel
        // These two channels get the English launch background; any other channel keeps the
        // layout's default.
        if ("google" == channel || "samsungInternational" == channel) {
            binding.flSplash.background = getDrawable(R.drawable.bg_launch_en)
        }

        // 删除 4 天前的日志
        FileUtils.deleteLogFilesBeforeDays(LogUtils.LOG_FILE_RESUME_DAYS)

        // SDK initialization happens only through delayStart, so it runs after consent, either
        // stored earlier or given in the dialog.
        if (hasShownPrivacyDialog()) {
            delayStart()
        } else {
            showPrivacyDialog()
        }
    }

    private fun showPrivacyDialog() {
        privacyDialog = PrivacyDialog(this, object : PrivacyDialog.PrivacyDialogListener {
            override fun onAgreeBtnClick() {
                delayStart()
                // The flag is written only on agree, so someone who declines sees the dialog again
                // on the next launch.
                AppDataManager(this@BaseSplashActivity).setBoolean("has_show_privacy_dialog", true)
            }

            override fun onDisagreeBtnClick() {
                UMengHelper.disagreePrivacy(this@BaseSplashActivity)
                finish()
            }
        })
        privacyDialog?.show()
    }

    /**
     * 初始化第三方 SDK
     */
    open fun initThirdSdk() {}

    /**
     * 延时进入主页面
     */
    private fun delayStart() {
        // Runs before the delay, so subclasses initialize their SDKs while the splash is still
        // showing.
        initThirdSdk()

        val intent = Intent(this, MainActivity::class.java)
        handler.postDelayed({
            startActivity(intent)

            finish()
        }, DELAY_MILLIS)
    }

    private fun hasShownPrivacyDialog(): Boolean {
        return AppDataManager(this).getBoolean("has_show_privacy_dialog", false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissed so a showing dialog does not outlive its activity window, and a splash left
        // during the delay opens no main screen.
        privacyDialog?.dismiss()
        handler.removeCallbacksAndMessages(null)
    }
}

/*
 * Builds the settings screen: a toolbar with up navigation, a rounded app icon, labels picked by
 * locale and distribution channel, and five text rows whose clicks all go through one onClick
 * dispatcher. The privacy, feedback and contact rows open WebActivity with title and url extras,
 * and the first two also set an intent type. The evaluation and recommend rows hand off to an app
 * store. onResume and onPause forward to UMengHelper, and each resume logs a page-shown event.
 * mDataManager is assigned in onCreate after initView and is read only by the feedback handler.
 */
package cn.welrarex.tuner.ui.setting

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import cn.welrarex.tuner.R
import cn.welrarex.tuner.data.AppDataManager
import cn.welrarex.tuner.data.DataManager
import cn.welrarex.tuner.databinding.ActivitySettingBinding
import cn.welrarex.tuner.ui.web.WebActivity
import cn.welrarex.tuner.utils.AppURL
import cn.welrarex.tuner.utils.CommonUtils
import cn.welrarex.tuner.utils.EventUtils
import cn.welrarex.tuner.utils.UMengHelper
import cn.welrarex.tuner.utils.ViewUtils

import timber.log.Timber

class SettingActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Inflated lazily on first access, which is setContentView in onCreate, so initView works on
     * that same view tree.
     */
    private val binding: ActivitySettingBinding by lazy { ActivitySettingBinding.inflate(layoutInflater) }
    /**
     * Reading this before onCreate assigns it throws UninitializedPropertyAccessException; here it
     * only supplies deviceId for the feedback URL.
     */
    private lateinit var mDataManager: DataManager

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.i("SettingActivity onCreate")
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initView()
        // Clicks are delivered on the main thread after onCreate returns, so the feedback handler
        // always sees this field set.
        mDataManager = AppDataManager(this)
    }

    private fun initView() {
        // 设置 Toolbar，用于展示 Navigation 等控件
        setSupportActionBar(binding.toolbar)
        // The up arrow's press arrives as android.R.id.home in onOptionsItemSelected.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // 从 res 目录获取原始图像资源
        val originalBitmap: Bitmap =
            BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        // 创建 RoundedBitmapDrawable 对象
        val roundedBitmapDrawable: RoundedBitmapDrawable =
            RoundedBitmapDrawableFactory.create(resources, originalBitmap)
        // 设置圆角半径 8dp，此处需要转化为像素
        roundedBitmapDrawable.cornerRadius = ViewUtils.dpToPx(8f)
        // 设置 ImageView 的图片为 RoundedBitmapDrawable
        binding.ivAppicon.setImageDrawable(roundedBitmapDrawable)
        // 设置 App 名字及版本号
        findViewById<TextView>(R.id.tv_app).text = getString(R.string.app_name) + " 2.2.5"

        // For Chinese or Japanese the string is read with no format arguments; for any other
        // language app_name_show is passed into it.
        if(CommonUtils.isChinese || CommonUtils.isJapanese) {
            binding.tvEvaluation.text = getString(R.string.setting_evaluation)
        } else {
            binding.tvEvaluation.text = getString(R.string.setting_evaluation, getString(R.string.app_name_show))
        }

        // Only the "google" channel gets the international recommend label; other channels keep
        // the text set by the layout.
        if("google" == CommonUtils.channel) {
            binding.tvRecommend.text = getString(R.string.setting_recommend_international)
        }

        binding.tvEvaluation.setOnClickListener(this)
        binding.tvFeedback.setOnClickListener(this)
        binding.tvContact.setOnClickListener(this)
        binding.tvRecommend.setOnClickListener(this)
        binding.tvPrivacy.setOnClickListener(this)
    }

    override fun onResume() {
        Timber.i("SettingActivity onResume")
        super.onResume()
        UMengHelper.onResume(this)
        // Logged on every resume, so coming back from a web page or a store counts as another
        // view.
        EventUtils.onEvent(this, "tuner_setting_page_showed", EventUtils.eventViewItemType)
    }

    override fun onPause() {
        Timber.i("SettingActivity onPause")
        super.onPause()
        UMengHelper.onPause(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // 返回键关闭页面，其余交给 super 处理
        if (item.itemId == android.R.id.home) {
            // After finishing, the item still goes to super, and its return value is what this
            // method returns.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View) {
        // Dispatches on view id; an id with no branch does nothing.
        when (v.id) {
            R.id.tv_evaluation -> {
                Timber.i("onTvEvaluationClicked")
                onTvEvaluationClicked()
            }

            R.id.tv_feedback -> {
                Timber.i("onTvFeedbackClicked")
                onTvFeedbackClicked()
            }

            R.id.tv_recommend -> {
                Timber.i("onTvRecommendClicked")
                onTvRecommendClicked()
            }

            R.id.tv_contact -> {
                Timber.i("onTvContactClicked")
                onTvContactClicked()
            }

            R.id.tv_privacy -> {
                Timber.i("onPrivacyClicked")
                onTvPrivacyClicked()
            }
        }
    }

    private fun onTvPrivacyClicked() {
        val title = getString(R.string.setting_privacy)
        // The channel fills the single %s, so the privacy URL varies by distribution channel.
        val url = String.format(
            "https://api.app.example/client/v1/privacy_tuner?channel=%s",
            CommonUtils.channel
        )

        val intent = Intent(this, WebActivity::class.java)
        // The contact handler leaves type unset, so this value is what marks this intent as the
        // privacy page.
        intent.type = "privacy"
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    private fun onTvEvaluationClicked() {
        // The market scheme is opened by whichever store app handles it, in its own task; without
        // one a toast says so.
        val uri = Uri.parse("market://details?id=" + packageName)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, R.string.all_dont_install_app_store, Toast.LENGTH_SHORT).show()
        }
    }

    private fun onTvFeedbackClicked() {
        val title = getString(R.string.setting_feedback)
        // String.format fills the four %s slots in order: a fixed first value, then the device id,
        // the system language and the phone country.
        val url = String.format(
            AppURL.domain + "/feedbacks?version=v2&user_uuid=%s&device_uuid=%s&language=%s&country=%s",
            "",
            mDataManager.deviceId,
            CommonUtils.systemLanguage,
            CommonUtils.phoneCountry
        )

        val intent = Intent(this, WebActivity::class.java)
        intent.type = "feedback"
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    private fun onTvContactClicked() {
        val title = getString(R.string.setting_contact)
        // The contact URL is a fixed path on AppURL.domain with no query string.
        val url = AppURL.domain + "/contact"

        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    private fun onTvRecommendClicked() {
        // The event is logged before the jump, so it is recorded whatever jumpToAppStore then
        // does.
        EventUtils.onEvent(this, "tuner_clicked_recommend", EventUtils.eventSelectItemType)
        CommonUtils.jumpToAppStore(this)
    }
}

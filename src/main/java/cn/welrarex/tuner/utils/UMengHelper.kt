/*
 * Connects the stats interface to the UMeng SDK, passing the app key and the lazily read channel
 * from CommonUtils. preInit registers only the key and channel. init completes setup and reports
 * privacy consent as granted, disagreePrivacy reports it as refused, and the lifecycle hooks
 * forward directly to MobclickAgent.
 */
package cn.welrarex.tuner.utils

import android.content.Context
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

object UMengHelper : UMengStats {

    private const val UMENG_APP_KEY = "YOUR_UMENG_APP_KEY"

    override fun preInit(context: Context) {
        UMConfigure.preInit(context, UMENG_APP_KEY, CommonUtils.channel)
    }

    override fun init(context: Context) {
        UMConfigure.init(context,
            UMENG_APP_KEY,
            CommonUtils.channel,
            UMConfigure.DEVICE_TYPE_PHONE,
            "")

        with(MobclickAgent) {
            //设置统计场景类型
            setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL)
            // UMeng is told not to catch uncaught exceptions, so they reach whatever handler the
            // app installs.
            setCatchUncaughtExceptions(false)
        }
        UMConfigure.setLogEnabled(false)

        // 提交隐私政策授权结果
        UMConfigure.submitPolicyGrantResult(context, true)
    }

    override fun disagreePrivacy(context: Context) {
        UMConfigure.submitPolicyGrantResult(context, false)
    }


    override fun onKillProcess(context: Context) {
        MobclickAgent.onKillProcess(context)
    }

    override fun onResume(context: Context) {
        MobclickAgent.onResume(context)
    }

    override fun onPause(context: Context) {
        MobclickAgent.onPause(context)
    }
}

/*
 * Fills the splash's SDK hook by starting UMengHelper and BuglyCrashReporter with the application
 * context.
 */
package cn.welrarex.tuner.ui.splash

import cn.welrarex.tuner.utils.BuglyCrashReporter
import cn.welrarex.tuner.utils.UMengHelper

class SplashActivity : BaseSplashActivity() {
    override fun initThirdSdk() {
        UMengHelper.init(applicationContext)
        BuglyCrashReporter.init(applicationContext)
    }
}

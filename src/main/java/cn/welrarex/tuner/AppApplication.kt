/*
 * Concrete application class whose extra SDK setup hook does nothing.
 */
package cn.welrarex.tuner

import cn.welrarex.tuner.ui.BaseTunerApplication

class AppApplication : BaseTunerApplication() {

    override fun initNonCommonSdk() {
    }
}

/*
 * Forwards each event id to MobclickAgent, ignoring eventType, and keeps both item-type properties
 * as plain mutable fields.
 */
package cn.welrarex.tuner.utils

import android.content.Context
import com.umeng.analytics.MobclickAgent

object EventUtils : IEventUtils {

    override fun onEvent(context: Context, id: String, eventType: String?) {
        MobclickAgent.onEvent(context, id)
    }

    override var eventViewItemType: String? = null
    override var eventSelectItemType: String? = null


}

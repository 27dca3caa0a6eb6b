package cn.welrarex.tuner.utils

import android.content.Context

/**
 * Analytics events. eventType defaults to null, and implementations may ignore it.
 */
interface IEventUtils {
    /**
     * 上报事件
     *
     * @param context 上下文
     * @param id      事件
     * @param eventType 事件类型
     */
    fun onEvent(context: Context, id: String, eventType: String? = null)


    /**
     * 页面浏览事件的类型
     */
    var eventViewItemType: String?


    /**
     * 点击事件的事件源类型
     */
    var eventSelectItemType: String?


    companion object {
        // 本app的UMeng事件
        const val EVENT_CLICK_RECOMMEND = "tuner_clicked_recommend"

        // app内部广告展示事件
        const val EVENT_APP_ADS_SHOWED = "tuner_app_ads_showed"

        // 设置页展示事件
        const val EVENT_SHOW_SETTING_PAGE = "tuner_setting_page_showed"

    }
}

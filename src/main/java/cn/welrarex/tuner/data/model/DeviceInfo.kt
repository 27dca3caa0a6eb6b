package cn.welrarex.tuner.data.model

import android.os.Build

import cn.welrarex.tuner.utils.CommonUtils

/**
 * The device facts that the feedback page receives as device_info, read when it is created.
 */
class DeviceInfo {
    val brand: String = Build.BRAND
    val model: String = Build.MODEL
    val systemVersion: String = Build.VERSION.RELEASE
    val appVersion: String = CommonUtils.appVersionName
    val language: String = CommonUtils.systemLanguage
    val timeZone: String = CommonUtils.currentTimeZone
}

/*
 * Compile-time constants for the app: the preferences file name, two package names and three
 * distribution channel identifiers, the first of which is the default.
 */
package cn.welrarex.tuner.utils

object AppConstants {

    const val PREF_NAME = "welrarex_tuner_pref"

    const val PACKAGE_NAME_LIAN = "cn.welrarex.strings"
    const val PACKAGE_NAME_LIAN_INTERNATIONAL = "com.welrarex.lian"
    /**
     * 默认
     */
    const val CHANNEL_COMMON = "common"

    /**
     * 三星国际版渠道
     */
    const val CHANNEL_SAMSUNG = "samsungInternational"

    /**
     * Google
     */
    const val CHANNEL_GOOGLE = "google"
}

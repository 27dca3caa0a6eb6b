/*
 * Gathers app-wide helpers: locale and time-zone queries, the distribution channel read once from
 * manifest meta-data, a jump to the app store whose target depends on that channel, and a device
 * identifier built from a chain of fallbacks. The lazy channel value feeds getUri and
 * isInternational, and UMengHelper reads it too. getDeviceId tries serial number, ANDROID_ID and
 * MAC address sources in an order chosen by API level, and moves on whenever a source yields null
 * or empty. The bundle id and version are returned as fixed constants, not read from the package.
 */
package cn.welrarex.tuner.utils

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.LocaleList
import android.provider.Settings
import android.text.TextUtils
import android.widget.Toast
import androidx.core.content.ContextCompat
import cn.welrarex.tuner.R
import cn.welrarex.tuner.ui.BaseTunerApplication
import timber.log.Timber
import java.io.BufferedReader
import java.io.FileReader
import java.net.NetworkInterface
import java.util.Locale
import java.util.TimeZone

object CommonUtils {
    private var mLastClickTime: Long = 0
    private const val CLICK_DURATION: Long = 500
    private const val TAG = "CommonUtils"
    private const val CHANNEL = "CHANNEL"
    private const val CHANNEL_GOOGLE = "google"

    /**
     * 获取当前语言的语言码，例如，英文为 en。
     *
     * @return 获取语言码
     */
    val currentLanguage: String
        get() = LocaleUtils.getCurrentLocale().language

    /**
     * Only the language code is compared, so every Chinese variant, such as zh_CN or zh_TW,
     * counts.
     */
    val isChinese: Boolean
        get() = "zh" == currentLanguage

    val isJapanese: Boolean
        get() = "ja" == currentLanguage

    /**
     * 获取系统当前语言编码
     *
     * @return 语言编码 + "_" + 国家
     */
    @JvmStatic
    val systemLanguage: String
        get() {
            // Joins language and country with an underscore, e.g. zh and CN give zh_CN; a locale
            // without a region gives a trailing underscore, as in en_.
            val currentLocale = LocaleUtils.getCurrentLocale()
            return currentLocale.language + "_" + currentLocale.country
        }

    /**
     * 获取手机当前地区
     *
     * @return 2位国家编码
     */
    @JvmStatic
    val phoneCountry: String
        get() {
            // From Android 7.0 the first entry of the user's locale list is used, and earlier
            // versions use the default locale; country can be empty when that locale has no
            // region.
            val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList.getDefault()[0]
            } else {
                Locale.getDefault()
            }
            return locale.country
        }

    /**
     * 获取时区
     *
     * @return 时区码
     */
    @JvmStatic
    val currentTimeZone: String
        get() = TimeZone.getDefault().id

    /**
     * 获取app名称
     *
     * @return 应用名称
     */
    @JvmStatic
    val appName: String
    get() =  BaseTunerApplication.appContext().getString(R.string.app_name)


    /**
     * 跳转到应用商店
     *
     * @param context context
     */
    fun jumpToAppStore(context: Context) {
        try {
            val uri = getUri()
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK lets this start from a non-activity context such as the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Reached when no installed app handles the market: URI, so the user sees a toast
            // instead of a crash.
            Toast.makeText(context,
                    R.string.all_dont_install_app_store,
                    Toast.LENGTH_SHORT).show()
        }
    }

    private fun getUri(): Uri {
        var uri: Uri
        val channel = channel
        Timber.i("channel = $channel")
        // The google channel opens one store listing, and every other channel, including common or
        // an empty one, opens the other.
        if (CHANNEL_GOOGLE == channel) {
            uri = Uri.parse("market://details?id=com.welrarex.lian")
        } else {
            uri = Uri.parse("market://details?id=cn.welrarex.strings")
        }

        return uri
    }

    /**
     * 获取应用包名
     *
     * @return 应用包名
     */
    @JvmStatic
    val appBundleId: String
    get() =  "cn.welrarex.tuner"

    @JvmStatic
    val appVersionCode: Int
        get() = 25

    @JvmStatic
    val appVersionName: String
        get() = "2.2.5"


    /**
     * 获取AndroidManifest中meta-data配置的渠道名
     *
     * @return 渠道名称
     */
    @JvmStatic
    val channel: String by lazy {
        // Evaluated once on first access and then cached; a missing CHANNEL key yields the empty
        // string, while a NameNotFoundException falls back to common.
        try {
            val applicationInfo = BaseTunerApplication.appContext().packageManager.getApplicationInfo(
                appBundleId, PackageManager.GET_META_DATA
        )
    applicationInfo.metaData.getString(CHANNEL, "")
    } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
    "common"
    }
    }

    /**
     * 是否为国际渠道
     */
    val isInternational: Boolean
        get() = channel == CHANNEL_GOOGLE || channel == "samsungInternational"

    /**
     * 获取手机设备ID
     */
    fun getDeviceId(context: Context): String? {
        // Each source is tried only when the previous one returned null or empty. On Android 6.0
        // exactly, MAC addresses come first; on every other version the serial number does.
        var udid: String? = null
        // Android 6.0，首选mac地址
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            // 先获取java层接口的mac, 获取失败尝试从系统文件获取
            udid = getMacByJavaAPI()
            if (TextUtils.isEmpty(udid)) {
                udid = macShell
                if (TextUtils.isEmpty(udid)) {
                    udid = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                    if (TextUtils.isEmpty(udid)) {
                        udid = serialNo
                    }
                }
            }
        } else {
            // 其他版本，首选序列号
            udid = serialNo
            if (TextUtils.isEmpty(udid)) {
                udid = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                if (TextUtils.isEmpty(udid)) {
                    udid = getMacByJavaAPI()
                    if (TextUtils.isEmpty(udid)) {
                        udid = getMacBySystemInterface(context)
                    }
                }
            }
        }
        return udid
    }

    /**
     * 通过java接口获取mac
     *
     *  @return mac地址
     */
    private fun getMacByJavaAPI(): String? {
        var mac: String? = null
        try {
            val nis = NetworkInterface.getNetworkInterfaces()
            // The loop stops at wlan0 or eth0. If neither exists, netWork ends as the last
            // interface listed, and with no interfaces it stays null, so mac stays null.
            var netWork: NetworkInterface? = null
            // 找不到wlan0或eth0时，使用最后一个网络接口
            while (nis.hasMoreElements()) {
                val ni = nis.nextElement()
                netWork = ni
                if (ni.name == "wlan0" || ni.name == "eth0") {
                    break
                }
            }
            val macBytes = netWork?.hardwareAddress
            if (macBytes != null && macBytes.isNotEmpty()) {
                val stringBuilder = StringBuilder()
                for (b in macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon, so 0x02, 0xAB gives
                    // 02:AB:. The trailing colon is removed below and the result is lowercased to
                    // 02:ab.
                    stringBuilder.append(String.format("%02X:", b))
                }
                if (stringBuilder.isNotEmpty()) {
                    stringBuilder.deleteCharAt(stringBuilder.length - 1)
                }
                mac = stringBuilder.toString()
            }
            if (mac != null) {
                mac = mac.lowercase(Locale.getDefault())
            }
        } catch (e: Throwable) {
        }
        // Any exception while enumerating interfaces leaves mac null, so getDeviceId moves on to
        // its next source.
        return mac
    }

    /**
     * 通过读取系统文件获取mac
     *
     * @return mac地址
     */
    private val macShell: String?
    get() {
        try {
            val path = arrayOf(
            "/sys/class/net/wlan0/address",
            "/sys/class/net/eth0/address",
            "/sys/devices/virtual/net/wlan0/address")
            // Paths are tried in order and the first successful read wins; a null read moves on to
            // the next path.
            for (i in path.indices) {
                try {
                    val macAddress = readMac(path[i])
                    if (macAddress != null) {
                        return macAddress
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
    } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    private fun readMac(address: String): String? {
        var reader: BufferedReader? = null
        val tempStr: String?
        try {
            // Only the first line of the file is returned, and any failure to open or read returns
            // null.
            reader = BufferedReader(FileReader(address), 1024)
            tempStr = reader.readLine()
        } catch (e: Throwable) {
            return null
        } finally {
            try {
                reader!!.close()
            } catch (e: Throwable) {
            }
        }
        return tempStr
    }

    // 8.0及以上通过反射获取序列号，以下直接读取Build.SERIAL
    private val serialNo: String
        get() {
            var serialNo = ""
            try {
            // From Android 8.0 the static getSerial is called through reflection, and the receiver
            // passed to invoke is ignored for a static method. Any exception, including one thrown
            // by getSerial itself, leaves the empty string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val clazz = Class.forName("android.os.Build")
                    val method = clazz.getMethod("getSerial")
                    serialNo = method.invoke(clazz) as String
                } else {
            serialNo = Build.SERIAL
            }
    } catch (e: Throwable) {
            }
            return serialNo
        }

    /**
     * 通过wifi系统服务接口获取mac
     *
     * @param context 上下文
     * @return mac地址
     */
    private fun getMacBySystemInterface(context: Context?): String {
        var macAddress = ""
        // A null context, a missing ACCESS_WIFI_STATE permission or any exception all give the
        // empty string.
        if (context != null) {
            try {
                val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // 缺乏ACCESS_WIFI_STATE权限，会有warning，无需处理
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                    macAddress = wifiManager.connectionInfo.macAddress
                } else {
                Timber.w("could not get mac address, no wifi permission")
            }
    } catch (e: Throwable) {
            }
        }
        return macAddress
    }
}

/*
 * Implements DataManager by routing each call to one of three places. Stored settings go to
 * AppPreferencesHelper, the log upload goes to AppApiHelper, and the device UUID goes to
 * FileUtilsKt. Request headers and device info are built fresh on each call rather than kept. Both
 * helpers are created once per instance from the given Context, so no setup call is needed before
 * use.
 */
package cn.welrarex.tuner.data

import android.content.Context

import cn.welrarex.strings.common.file.FileUtilsKt
import cn.welrarex.tuner.data.model.DeviceInfo
import cn.welrarex.tuner.ui.BaseTunerApplication
import cn.welrarex.tuner.utils.CommonUtils

import java.io.File
import java.util.Date
import java.util.HashMap

import okhttp3.Callback

class AppDataManager(context: Context) : DataManager {

    /**
     * Created from the constructor's Context, and every stored setting in this class is read and
     * written through it.
     */
    private val mPreferencesHelper: PreferencesHelper = AppPreferencesHelper(context)
    /**
     * Holds no state, since each upload builds its own client and request.
     */
    private val mApiHelper: ApiHelper = AppApiHelper()

    override fun isFirstOpenApp(): Boolean {
        return mPreferencesHelper.isFirstOpenApp()
    }

    override fun setIsFirstOpenApp(isFirstTime: Boolean) {
        mPreferencesHelper.setIsFirstOpenApp(isFirstTime)
    }

    override fun getDeviceId(): String {
        return mPreferencesHelper.getDeviceId()
    }

    override fun setDeviceId(deviceId: String) {
        mPreferencesHelper.setDeviceId(deviceId)
    }

    override fun getPitch(): Int {
        return mPreferencesHelper.getPitch()
    }

    override fun setPitch(pitch: Int) {
        mPreferencesHelper.setPitch(pitch)
    }

    override fun getQiniuToken(): String {
        return mPreferencesHelper.getQiniuToken()
    }

    override fun setQiniuToken(token: String) {
        mPreferencesHelper.setQiniuToken(token)
    }

    override fun getCardDialogShowedTimes(): Int {
        return mPreferencesHelper.getCardDialogShowedTimes()
    }

    override fun setCardDialogShowedTimes(times: Int) {
        mPreferencesHelper.setCardDialogShowedTimes(times)
    }

    override fun getAppLastOpenDate(): Date {
        return mPreferencesHelper.getAppLastOpenDate()
    }

    override fun setAppLastOpenDate(date: Date) {
        mPreferencesHelper.setAppLastOpenDate(date)
    }

    override fun setIsClickedCardDialog(isClicked: Boolean) {
        mPreferencesHelper.setIsClickedCardDialog(isClicked)
    }

    override fun isClickedCardDialog(): Boolean {
        return mPreferencesHelper.isClickedCardDialog()
    }

    override fun uploadLogFile(file: File, feedbackUuid: String, callback: Callback) {
        mApiHelper.uploadLogFile(file, feedbackUuid, callback)
    }

    /**
     * Reads through the application-wide context rather than the constructor's. It therefore needs
     * BaseTunerApplication.onCreate to have set appContext first, or the lateinit access throws.
     */
    override fun getDeviceUuidFromFile(): String? {
        return FileUtilsKt.getDeviceUuid(BaseTunerApplication.appContext())
    }

    override fun saveDeviceUuidToFile(deviceUuid: String) {
        FileUtilsKt.saveDeviceUuid(deviceUuid)
    }

    /**
     * Builds a new map on each call with two entries, language and time zone, read from
     * CommonUtils at call time. A change of system language or zone therefore shows up in the next
     * request's headers.
     */
    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>(3)
        headers["accept-language"] = CommonUtils.systemLanguage
        headers["Time-Zone"] = CommonUtils.currentTimeZone
        return headers
    }

    /**
     * Returns a new DeviceInfo each time and never null, even though DataManager declares a
     * nullable result.
     */
    override fun getDeviceInfo(): DeviceInfo {
        return DeviceInfo()
    }

    override fun getInstrument(): Int {
        return mPreferencesHelper.getInstrument()
    }

    override fun setInstrument(instrument: Int) {
        return mPreferencesHelper.setInstrument(instrument)
    }

    override fun setAppUsedDays(days: Int) {
        return mPreferencesHelper.setAppUsedDays(days)
    }

    override fun getAppUsedDays(): Int {
        return mPreferencesHelper.getAppUsedDays()
    }

    override fun setCardDialogVersion(version: Int) {
        return mPreferencesHelper.setCardDialogVersion(version)
    }

    override fun getCardDialogVersion(): Int {
        return mPreferencesHelper.getCardDialogVersion()
    }

    override fun setBoolean(key: String, value: Boolean) {
        mPreferencesHelper.setBoolean(key, value)
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return mPreferencesHelper.getBoolean(key, defaultValue)
    }

}

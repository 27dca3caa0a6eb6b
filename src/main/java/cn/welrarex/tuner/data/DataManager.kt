/*
 * Combines settings storage and the upload API with request headers, device info and file-based
 * device UUID access.
 */
package cn.welrarex.tuner.data

import cn.welrarex.tuner.data.model.DeviceInfo

interface DataManager : PreferencesHelper, ApiHelper {

    fun getHeaders(): Map<String, String>

    fun getDeviceInfo(): DeviceInfo?

    fun getDeviceUuidFromFile(): String?

    fun saveDeviceUuidToFile(deviceUuid: String)
}

/*
 * Defines device tier names and ranks them as numbers, from 3 for high down to -1 for unknown.
 */
package cn.welrarex.strings.common.util

object AppConstants {

    const val DEVICE_TYPE_HIGH: String = "high"
    const val DEVICE_TYPE_NORMAL: String = "normal"
    const val DEVICE_TYPE_LOW: String = "low"
    const val DEVICE_TYPE_POOR: String = "poor"
    const val DEVICE_TYPE_UNKNOWN: String = "unknown"

    private val deviceLevelMap = hashMapOf(
        DEVICE_TYPE_HIGH to 3,
        DEVICE_TYPE_NORMAL to 2,
        DEVICE_TYPE_LOW to 1,
        DEVICE_TYPE_POOR to 0,
        DEVICE_TYPE_UNKNOWN to -1
    )

    /**
     * Any string not in the map, including one with different case, also yields -1. For example
     * "HIGH" gives -1 and so ranks the same as unknown.
     */
    fun getDeviceLevelAlgo(deviceLevel: String): Int {
        val level = deviceLevelMap[deviceLevel]
        return level?:-1
    }
}

/*
 * Callback that receives recorded audio as 16-bit samples; the array may be null.
 */
package cn.welrarex.strings.common.record

interface AudioFrameListener {
    fun onRecordDataAvailable(recordShortData: ShortArray?)
}

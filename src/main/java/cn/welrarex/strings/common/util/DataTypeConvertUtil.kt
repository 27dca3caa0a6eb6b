/*
 * Converts little-endian 16-bit PCM bytes into samples. Each low byte is paired with the byte
 * after it, and an odd trailing byte is dropped.
 */
package cn.welrarex.strings.common.util

object DataTypeConvertUtil {

    fun byteArrayToShortArray(byteArray: ByteArray): ShortArray {
        val size = byteArray.size / 2
        val shortArray = ShortArray(size)
        for (i in 0 until size) {
            // The low byte is masked to 0..255 while the high byte keeps its sign. For example,
            // bytes 0x34 then 0xFF give 0xFF34, which is -204.
            shortArray[i] = (byteArray[i * 2].toInt() and 0xff or (byteArray[i * 2 + 1].toInt() shl 8)).toShort()
        }
        return shortArray
    }
}

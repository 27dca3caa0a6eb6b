/*
 * Helpers for turning dates into strings and back, plus a check of the app's package identity. The
 * UTC conversions build a fresh SimpleDateFormat on each call, with an English locale and the time
 * zone pinned to UTC. Day-level parsing shares one formatter and locks it with synchronized,
 * because SimpleDateFormat keeps mutable state. Bad input becomes null or 0 instead of an
 * exception.
 */
package cn.welrarex.strings.common.util

import android.text.TextUtils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class CommonUtils {

    companion object {

        private val UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        private val DATE_FORMAT_DAY = "yyyy-MM-dd"
        private val TODAY_DATE_FORMAT = "yyyyMMdd"
        private val TWO_DECIMAL_FORMAT = "#0.00"
        private val ONE_DECIMAL_FORMAT = "#0.0"
        private val MM_SS_FORMAT = "%s:%s"
        private val DATE_HH_MM_FORMAT = "HH:mm"
        private val DATE_HH_MM_SS_FORMAT = "HH:mm:ss"

        /**
         * Shared across threads, so every use must lock on it. It parses in the device's default
         * time zone, so a day string maps to local midnight.
         */
        private val sDaySimpleFormat = SimpleDateFormat(DATE_FORMAT_DAY, Locale.getDefault())

        private val sDateSimpleFormat = SimpleDateFormat(TODAY_DATE_FORMAT, Locale.getDefault())

        private val sDateHMFormat = SimpleDateFormat(DATE_HH_MM_FORMAT, Locale.getDefault())

        private val sDateTimeFormat = SimpleDateFormat(DATE_HH_MM_SS_FORMAT, Locale.getDefault())

        /**
         * The Z is a literal and the zone is UTC, so the output is UTC whatever the device zone.
         * For example, epoch millisecond 0 formats with hour 00 and ends in ".000Z".
         */
        fun getUTCDateString(currentTime: Date): String {
            val format = SimpleDateFormat(UTC_FORMAT, Locale.ENGLISH)
            format.timeZone = TimeZone.getTimeZone("UTC")
            return format.format(currentTime)
        }

        /**
         * Empty text and unparsable text both return null. parse reads only as far as the pattern
         * needs, so characters after the Z are ignored.
         */
        fun fromUTCDateString(dateStr: String): Date? {
            if (TextUtils.isEmpty(dateStr)) {
                return null
            }
            val format = SimpleDateFormat(UTC_FORMAT, Locale.ENGLISH)
            format.timeZone = TimeZone.getTimeZone("UTC")
            try {
                return format.parse(dateStr)
            } catch (e: ParseException) {
                return null
            }
        }

        /**
         * Returns epoch milliseconds for local midnight of a yyyy-MM-dd string. In a UTC+8 zone,
         * for example, the result is 28800000 ms before that day's UTC midnight. Any failure is
         * printed and returns 0, the same value as the epoch itself.
         */
        fun getDateTimeStamp(dateStr: String): Long {
            try {
                val date = synchronized(sDaySimpleFormat) { sDaySimpleFormat.parse(dateStr) } ?: return 0
                return date.time
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return 0
        }

        /**
         * Same parse as getDateTimeStamp, but null or empty input and ParseException give null
         * instead of 0.
         */
        fun fromDayDateString(dateStr: String?): Date? {
            if (dateStr == null || dateStr.isEmpty()) {
                return null
            }

            try {
                return synchronized(sDaySimpleFormat) { sDaySimpleFormat.parse(dateStr) }
            } catch (e: ParseException) {
                return null
            }
        }

        /**
         * getAppBundleId returns a fixed string, so every call gives the same answer. The result
         * is true only if that string, lowercased with the default locale, equals the id compared
         * here.
         */
        fun isInternationalVersion(): Boolean {
            val locale = Locale.getDefault()
            val bundleId = getAppBundleId().lowercase(locale)
            return "com.welrarex.lian" == bundleId
        }

        private fun getAppBundleId(): String = "cn.welrarex.strings"
    }
}

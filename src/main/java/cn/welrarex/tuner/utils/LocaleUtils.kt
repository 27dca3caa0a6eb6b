/*
 * Returns the JVM's default locale as the current locale.
 */
package cn.welrarex.tuner.utils

import java.util.Locale

object LocaleUtils {

    @JvmStatic
    fun getCurrentLocale(): Locale = Locale.getDefault()
}

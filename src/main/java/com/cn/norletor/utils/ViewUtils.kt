/*
 * Converts dp to pixels using the system display density, and resolves colors without a theme.
 */
package com.cn.norletor.utils

import android.content.Context
import android.content.res.Resources

import androidx.core.content.res.ResourcesCompat

object ViewUtils {
    @JvmStatic
    fun dpToPx(dp: Float): Float {
        // Uses system density, not a context's, and rounds; at density 2.75, 10dp gives 27.5,
        // which becomes 28.0.
        return Math.round(dp * Resources.getSystem().displayMetrics.density).toFloat()
    }

    @JvmStatic
    fun getColor(context: Context, colorId: Int): Int {
        // Passes a null theme, so theme attributes are not applied.
        return ResourcesCompat.getColor(context.resources, colorId, null)
    }
}

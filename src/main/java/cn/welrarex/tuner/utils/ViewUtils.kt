/*
 * Converts between pixels and dp using the system display metrics, and reads colours, screen size
 * and system bar heights through the context returned by BaseTunerApplication.appContext(). Each
 * function is stateless and queries the platform on every call.
 */
package cn.welrarex.tuner.utils

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager

import androidx.core.content.res.ResourcesCompat

import cn.welrarex.tuner.ui.BaseTunerApplication

object ViewUtils {

    fun pxToDp(px: Float): Float {
        // Divides by densityDpi over the 160 dpi baseline, with no rounding: at 480 dpi the factor
        // is 3, so 90 px gives 30 dp.
        val dispMetrics = Resources.getSystem().displayMetrics
        return px / (dispMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }
    
    fun dpToPx(dp : Float): Float {
        val displayMetrics = Resources.getSystem().displayMetrics
        // Rounds to the nearest whole pixel: 3 dp at density 1.5 is 4.5, which is returned as 5.
        return Math.round(dp * displayMetrics.density).toFloat()
    }

    fun getColor(colorId: Int): Int {
        return ResourcesCompat.getColor(BaseTunerApplication.appContext().resources, colorId, null)
    }

    fun getScreenWidth() : Int {
        val wm = BaseTunerApplication.appContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var dm =  DisplayMetrics()
        val display = wm.defaultDisplay
        // If there is no default display, dm keeps its zero fields and the result is 0;
        // getScreenHeight behaves the same way.
        display?.getMetrics(dm)
        return dm.widthPixels
    }

    fun getScreenHeight() : Int {
        val wm = BaseTunerApplication.appContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var dm =  DisplayMetrics()
        val display = wm.defaultDisplay
        display?.getMetrics(dm)
        return dm.heightPixels
    }

    fun  getStatusBarHeight() : Int{
        val resources = BaseTunerApplication.appContext().resources
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    fun  getVirtualBarHeight() : Int {
        var vh = 0
        val windowManager = BaseTunerApplication.appContext()
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display: Display? = windowManager.defaultDisplay
        val dm = DisplayMetrics()
        try {
            // getRealMetrics is called reflectively to get the full display size including the navigation bar
            val c = Class.forName("android.view.Display")
            val method = c.getMethod("getRealMetrics", DisplayMetrics::class.java)
            method.invoke(display, dm)
            // Real height minus the app display height minus the status bar height, for example
            // 2400 - 2280 - 63 gives 57.
            vh = dm.heightPixels - windowManager.defaultDisplay.height - getStatusBarHeight()
        } catch (e: Exception) {
            // Any failure leaves vh at 0, including a null display, because invoking an instance
            // method on null throws.
            e.printStackTrace()
        }
        return vh
    }


}

/*
 * Converts between dp, sp and pixels, reads screen and system-bar sizes, and measures a view's
 * offset inside an ancestor. The bottom bar height is derived as the full physical height minus
 * the app's usable display height.
 */
package app.callshow

import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager

object UiUtils {
    private val debug = false

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int {
        // Adding 0.5 before truncation rounds to nearest for non-negative values: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun spToPx(context: Context, sp: Float): Int {
        return (sp * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
    }

    @JvmStatic
    fun pxToDp(context: Context, px: Float): Int {
        // 100 px at density 2.75 gives 36.36 + 0.5, which truncates to 36 dp.
        return (px / context.resources.displayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // The app's own dimension is the fallback. The platform's status_bar_height replaces it
        // whenever that identifier resolves to a nonzero id.
        var statusBarHeight = context.resources.getDimensionPixelSize(R.dimen.status_bar_height)
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = context.resources.getDimensionPixelSize(resourceId)
        }
        if (debug) {
            Log.d("UiUtils", "getStatusBarHeight() [statusBarHeight]== $statusBarHeight")
        }

        return statusBarHeight
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        val metric = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(metric)
        return metric.heightPixels
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        val metric = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(metric)
        return metric.widthPixels
    }

    @JvmStatic
    fun getBottomStatusHeight2(context: Context): Int {
        val totalHeight = getRealScreenHeight(context)
        val contentHeight = getScreenHeight(context)
        if (debug) {
            Log.d("UiUtils", "getBottomStatusHeight() [totalHeight]== $totalHeight  [contentHeight]== $contentHeight")
        }

        // A real height of 2340 with 2210 usable gives 130. If the real-height lookup failed it
        // returned 0, and the result is negative.
        return totalHeight - contentHeight
    }

    @JvmStatic
    private fun getRealScreenHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val displayMetrics = DisplayMetrics()
        var realHeight = 0
        try {
            // Display.getRealMetrics is looked up by reflection
            val displayClass = Class.forName("android.view.Display")
            displayClass.getMethod("getRealMetrics", DisplayMetrics::class.java).invoke(display, displayMetrics)
            realHeight = displayMetrics.heightPixels
        } catch (e: Exception) {
            // Any failure leaves realHeight at 0 for the caller.
            e.printStackTrace()
        }

        return realHeight
    }

    /**
     * Sums the top of child and of each view above it, up to and including the one whose parent is
     * ancestor, giving child's top relative to ancestor. Ancestor must be a real ancestor of
     * child. With child at top 10 inside a view at top 40 directly under ancestor, the result is
     * 50.
     */
    fun getTopOffset(child: View, ancestor: View): Int {
        var offset = 0
        var temp = child
        while (temp.parent != ancestor) {
            offset += temp.top
            temp = temp.parent as View
        }
        offset += temp.top
        return offset
    }

    /**
     * Same walk as getTopOffset, summing left positions instead.
     */
    fun getLeftOffset(child: View, ancestor: View): Int {
        var offset = 0
        var temp = child
        while (temp.parent != ancestor) {
            offset += temp.left
            temp = temp.parent as View
        }
        offset += temp.left
        return offset
    }
}

/*
 * A FrameLayout that inflates a loading indicator, an exception icon and a title, and switches
 * between a loading state and an error state. Construction finds the three children and applies
 * the styled attributes once. showLoadingView and showExceptionView each set which of the icon and
 * indicator is visible, set the title text, and end by making the whole view visible.
 * cancelLoadingAnim stops the indicator and hides the whole view, and it also runs on detach.
 * isExceptionIconShown reads the error state back from these visibilities.
 */
package com.albenex.commonui.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.callshow.R
import com.wang.avi.AVLoadingIndicatorView

/**
 * view for prompt
 *  1. loading
 *  2. error tip
 */
class ScenePromptView @JvmOverloads constructor(context:Context, attrs:AttributeSet? = null, defStyleAttr:Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val loadingView: AVLoadingIndicatorView
    private val exceptionIconView: ImageView
    private val titleView: TextView
    init {
        // The layout must be inflated into this view before the findViewById lookups below, or
        // they return nothing to assign.
        inflate(context, R.layout.layout_scene_prompt_view, this)
        loadingView = findViewById(R.id.scene_prompt_loading_view)
        exceptionIconView = findViewById(R.id.scene_prompt_exception_icon)
        titleView = findViewById(R.id.scene_prompt_title_view)
        context.obtainStyledAttributes(attrs, R.styleable.ScenePromptView).run {
            // The finally block recycles the TypedArray even when parsing throws.
            try {
                parseAttrs(this)
            } finally {
                recycle()
            }
        }
    }

    /**
     * Size attributes default to 0 and are applied only when positive, so the layout's own sizes
     * stay otherwise. Colors default to white and are always applied, and title visibility
     * defaults to true.
     */
    private fun parseAttrs(array : TypedArray){
        val indicatorName = array.getString(R.styleable.ScenePromptView_prompt_indicatorName)
        if (debugEnabled) {
            Log.d("ScenePromptView", "parseAttrs() [indicatorName]== $indicatorName")
        }
        // A missing or empty name keeps the indicator that the layout already defines.
        if(!TextUtils.isEmpty(indicatorName)){
            loadingView.setIndicator(indicatorName)
        }
        val indicatorColor =  array.getColor(R.styleable.ScenePromptView_prompt_indicatorColor, Color.WHITE)
        loadingView.setIndicatorColor(indicatorColor)
        val iconSize = array.getDimensionPixelSize(R.styleable.ScenePromptView_prompt_indicatorSize,0)
        if (debugEnabled) {
            Log.d("ScenePromptView", "parseAttrs() [iconSize]== $iconSize")
        }
        if(iconSize > 0){
            // The params are changed and then assigned back, so the new size is applied through
            // the setter.
            val layoutParams = loadingView.layoutParams
            layoutParams.width = iconSize
            layoutParams.height = iconSize
            loadingView.layoutParams = layoutParams
        }
        val drawablePadding = array.getDimensionPixelSize(R.styleable.ScenePromptView_prompt_drawablePadding, 0)
        if (debugEnabled) {
            Log.d("ScenePromptView", "parseAttrs() [drawablePadding]== $drawablePadding")
        }
        if(drawablePadding > 0){
            // The cast throws ClassCastException unless the title's parent supplies margin-capable
            // layout params.
            val layoutParams = titleView.layoutParams as MarginLayoutParams
            layoutParams.topMargin = drawablePadding
            titleView.layoutParams = layoutParams
        }
        // getDimension returns pixels as a Float. For example, 14sp at a scaled density of 3
        // arrives as 42f, which setTitleSize applies unchanged as 42 px.
        val titleSize = array.getDimension(R.styleable.ScenePromptView_prompt_titleSize, 0f)
        if (debugEnabled) {
            Log.d("ScenePromptView", "parseAttrs() [titleSize]== $titleSize")
        }
        if(titleSize > 0){
            setTitleSize(titleSize)
        }
        val titleColor = array.getColor(R.styleable.ScenePromptView_prompt_titleColor, Color.WHITE)
        setTitleColor(titleColor)
        val titleVisibility= array.getBoolean(R.styleable.ScenePromptView_prompt_titleVisibility, true)
        setTitleVisibility(titleVisibility)
    }

    fun setTitleColor(color:Int){
        if (debugEnabled) {
            Log.d("ScenePromptView", "setTitleColor() [color]== $color")
        }
        titleView.setTextColor(color)
    }

    fun setTitleSize(size:Float){
        if (debugEnabled) {
            Log.d("ScenePromptView", "setTitleSize() [size]== $size")
        }
        // The size is read as raw pixels, so callers must pass pixel values, not sp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    fun setTitleVisibility(visible:Boolean){
        if (debugEnabled) {
            Log.d("ScenePromptView", "setTitleVisibility() [visible]== $visible")
        }
        titleView.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * This hides the whole prompt, not just the indicator, so it also ends an error state.
     */
    fun cancelLoadingAnim(){
        if (debugEnabled) {
            Log.d("ScenePromptView", "cancelLoadingAnim() ")
        }
        loadingView.hide()
        this.visibility = GONE
    }

    fun showLoadingView(){
        if (debugEnabled) {
            Log.d("ScenePromptView", "showLoadingView()")
        }
        setExceptionIconVisibility(false)
        setLoadingViewVisibility(true)
        titleView.setText(R.string.loading)
        loadingView.show()
        this.visibility = VISIBLE
    }

    /**
     * networkValid true shows the load-failed icon and text; false shows the network-invalid ones.
     */
    fun showExceptionView(networkValid:Boolean){
        if (debugEnabled) {
            Log.d("ScenePromptView", "showExceptionView() networkValid== $networkValid")
        }
        // cancelLoadingAnim sets the view to GONE, which is undone by the VISIBLE at the end of
        // this method.
        cancelLoadingAnim()
        setLoadingViewVisibility(false)
        setExceptionIconVisibility(true)
        if(networkValid){
            val drawable = resources.getDrawable(R.drawable.common_icon_exception_load_failured)
            val string = resources.getString(R.string.load_failed_try_reload)
            setExceptionContent(drawable,string)
        }else{
            val drawable = resources.getDrawable(R.drawable.common_icon_exception_network_invalid)
            val string = resources.getString(R.string.network_invalid_tip)
            setExceptionContent(drawable,string)
        }
        this.visibility = VISIBLE
    }

    private fun setLoadingViewVisibility(visible:Boolean){
        loadingView.visibility = if (visible) VISIBLE else GONE
    }

    private fun setExceptionIconVisibility(visible:Boolean){
        exceptionIconView.visibility = if (visible) VISIBLE else GONE
    }

    private fun setExceptionContent(drawable: Drawable, s: CharSequence){
        titleView.text = s
        exceptionIconView.setImageDrawable(drawable)
    }

    /**
     * Stopping the indicator here keeps it from animating after the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelLoadingAnim()
    }

    /**
     * Both checks are needed because cancelLoadingAnim hides the parent but leaves the icon
     * VISIBLE. After that call this returns false.
     */
    fun isExceptionIconShown():Boolean{
        return this.visibility == VISIBLE && exceptionIconView.visibility == VISIBLE
    }

    companion object{
        /**
         * As a false constant, it turns off every debug Log call in this class.
         */
        private const val debugEnabled = false
    }
}

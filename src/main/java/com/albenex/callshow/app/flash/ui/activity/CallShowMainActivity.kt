/*
 * Hosts a screen with two pages, home and mine, in a pager that cannot be swiped, switched only
 * from the bottom navigation bar. On first use the screen may show a one-time guide. When the
 * new-user ad flag is on, it registers a local receiver and waits for a load-done broadcast. That
 * broadcast supplies an id and a tag, and the guide overlays a copy of the home list's banner card
 * with an arrow, a tip and a skip button. Tapping the card opens the detail screen, or asks for
 * permissions under request code 101 and opens the screen later from onRequestPermissionsResult.
 */
package com.albenex.callshow.app.flash.ui.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import app.callshow.BaseCompatActivity
import app.callshow.CallFlashInfo
import app.callshow.CallShowStatLogger
import app.callshow.CallShowUrls
import app.callshow.CommonToast
import app.callshow.EventListener
import app.callshow.FragmentListPagerAdapter
import app.callshow.GlobalProp
import app.callshow.HomeFragment
import app.callshow.MainPageHooks
import app.callshow.MineFragment
import app.callshow.PermissionManager
import app.callshow.ResultHolder
import app.callshow.UiUtils
import app.callshow.AppContextHolder
import com.albenex.callshow.R
import com.albenex.callshow.app.flash.ui.view.BottomNavigationBar
import com.albenex.callshow.app.flash.ui.view.BottomNavigationChild
import com.albenex.commonui.views.NoScrollViewPager

/**
 * 来电秀首页.
 */
class CallShowMainActivity : BaseCompatActivity() {

    companion object {

        private val DEBUG = false
        private var TAG = "CallShowMainActivity"

        /**
         * Starting an activity from a context that is not an Activity needs
         * FLAG_ACTIVITY_NEW_TASK. When extras is null, nothing is copied.
         */
        fun launch(context: Context, extras: Bundle? = null) {
            val intent = Intent(context, CallShowMainActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            extras?.let { intent.putExtras(it) }
            context.startActivity(intent)
        }
    }

    /**
     * 选择tab.
     */
    enum class Tab {
        /**
         * The order matches createFragments: HOME is page 0 and MINE is page 1. getTabFragment and
         * setCurrentTab hard-code these indices.
         */
        HOME, MINE
    }

    private lateinit var mHomePagerAdapter: FragmentListPagerAdapter
    private var fromSource: String? = null
    /**
     * This holds the time of the last back press that showed the exit toast. Because it starts at
     * 0, the first press always shows the toast.
     */
    private var lastBackPressTime: Long = 0
    private var checkPermissions: Boolean = false
    /**
     * Both tag and callShowId stay -1 until LoadDoneReceiver fills them from the broadcast. The
     * guide card click and the permission result pass them to the detail screen.
     */
    private var tag: Int = -1
    private var callShowId: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.call_show_activity_main)
        setupViewPager()
        readIntent()
        MainPageHooks.onMainPageCreated()


        // The guide is considered only while the first-user flag is unset. If new-user ads are
        // off, the flag is set at once and nothing waits for the broadcast.
        if (AppContextHolder.isInitialized() && !CallFlashInfo.isFirstUserGuideShown(this)
        ) {
            val globalProp = GlobalProp.getInstance(this)
            if (globalProp.isNewUserAdEnabled()) {
                LocalBroadcastManager.getInstance(applicationContext)
                    .registerReceiver(loadDoneReceiver, IntentFilter("com.albenex.callshow.action.CALL_SHOW_LOAD_DONE"))
            } else {
                CallFlashInfo.markFirstUserGuideShown(this)
            }
        } else {
            // When no guide will be shown, the mask container is hidden and detached, so it cannot
            // cover the pages.
            findViewById<FrameLayout>(R.id.guide_mask_container).visibility = View.GONE
            (findViewById<FrameLayout>(R.id.guide_mask_container).parent as ViewGroup).removeView(
                findViewById<FrameLayout>(R.id.guide_mask_container)
            )
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without setIntent, readIntent would read the intent that first created the activity and
        // not this new one.
        setIntent(intent)
        readIntent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A guide still waiting for the load-done broadcast stops waiting with this screen.
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(loadDoneReceiver)
    }

    private fun setupViewPager() {
        // Swiping is disabled, so the page changes only through setCurrentTab.
        findViewById<NoScrollViewPager>(R.id.main_view_pager).setNoScroll(true)
        val fragments = createFragments()
        mHomePagerAdapter = FragmentListPagerAdapter(fragments, supportFragmentManager)
        // Setting the limit to the page count keeps every fragment alive when the user moves
        // between the two tabs.
        findViewById<NoScrollViewPager>(R.id.main_view_pager).offscreenPageLimit = mHomePagerAdapter.count
        findViewById<NoScrollViewPager>(R.id.main_view_pager).adapter = mHomePagerAdapter
        findViewById<BottomNavigationBar>(R.id.bottom_nav_view).setClickListener(object : BottomNavigationChild.ClickListener {
            // A double tap on the tab that is already selected sends an event to that tab's
            // fragment. On any other tab, it only switches pages.
            override fun onChildDoubleClick(v: View) {
                if (DEBUG) {
                    Log.d(TAG, "onDoubleClick() called")
                }
                when (v.id) {
                    R.id.nav_home -> {
                        if (findViewById<BottomNavigationBar>(R.id.bottom_nav_view)?.selectedChildId == R.id.nav_home) {
                            notifyTabSelected(Tab.HOME)
                        } else {
                            setCurrentTab(Tab.HOME)
                        }
                    }
                    R.id.nav_mine -> {
                        if (findViewById<BottomNavigationBar>(R.id.bottom_nav_view)?.selectedChildId == R.id.nav_mine) {
                            notifyTabSelected(Tab.MINE)
                        } else {
                            setCurrentTab(Tab.MINE)
                        }
                    }
                }
            }

            // A single tap switches the page and logs a stat name for the tab.
            override fun onChildClick(v: View) {
                when (v.id) {
                    R.id.nav_home -> {
                        setCurrentTab(Tab.HOME)
                        CallShowStatLogger.logName("first_button")
                    }
                    R.id.nav_mine -> {
                        setCurrentTab(Tab.MINE)
                        CallShowStatLogger.logName("my_button")
                    }
                }
            }
        })
    }

    /**
     * This walks the view tree from the home pager's first child, to its recycler, to the
     * recycler's first child (the header), and then to the banner. A missing view or a failed cast
     * throws, and the catch below removes the mask. The card is shown only if the banner is
     * visible and has a drawable.
     */
    private fun positionGuideMask() {
        try {
            val root = findViewById<View>(R.id.home_root_view)
            val firstFrameLayout = findViewById<ViewGroup>(R.id.home_view_pager).getChildAt(0) as FrameLayout
            val recyclerView = firstFrameLayout.findViewById<RecyclerView>(R.id.call_show_recycler_view)
            val headerView = recyclerView.getChildAt(0) as ViewGroup
            val bannerView: ImageView = headerView.findViewById(R.id.banner_view)
            if (bannerView.visibility == View.VISIBLE && bannerView.drawable != null) {
                findViewById<FrameLayout>(R.id.guide_mask_container).visibility = View.VISIBLE
                val maskCard: View = findViewById<FrameLayout>(R.id.guide_mask_container).findViewById(R.id.call_show_card_view)
                val cardViewLayoutParams = maskCard.layoutParams as FrameLayout.LayoutParams
                // The card takes the header's measured size so the overlay covers the header
                // exactly.
                cardViewLayoutParams.width = headerView.measuredWidth
                cardViewLayoutParams.height = headerView.measuredHeight
                maskCard.layoutParams = cardViewLayoutParams

                // X is the header's offset from UiUtils relative to the recycler. Y is relative to
                // the root view, so the card lines up with the real header on screen.
                maskCard.translationX = UiUtils.getLeftOffset(headerView, recyclerView).toFloat()
                maskCard.translationY = UiUtils.getTopOffset(headerView, root).toFloat()

                // The card shows the banner's own drawable instance, so it needs no second image
                // load.
                maskCard.findViewById<ImageView>(R.id.banner_view).setImageDrawable(bannerView.drawable)
                val placeView = maskCard.findViewById<View>(R.id.place_view)
                placeView.visibility = View.GONE

                // The mask is removed before navigating, so returning to this screen never shows
                // it again. A permission request under code 101 finishes in
                // onRequestPermissionsResult.
                maskCard.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        findViewById<FrameLayout>(R.id.guide_mask_container).visibility = View.GONE
                        (findViewById<FrameLayout>(R.id.guide_mask_container).parent as ViewGroup).removeView(findViewById<FrameLayout>(R.id.guide_mask_container))
                        if (PermissionManager.checkAllGranted(this@CallShowMainActivity.applicationContext)) {
                            CallShowDetailActivity.start(
                                this@CallShowMainActivity,
                                tag,
                                callShowId
                            )
                        } else {
                            PermissionManager.showPermissionDialog(
                                this@CallShowMainActivity,
                                101
                            )
                        }
                    }
                })

                //箭头
                findViewById<TextView>(R.id.vw_first_user_guide_apply_triangle).translationX =
                    maskCard.translationX + UiUtils.dpToPx(AppContextHolder.getApplicationContext(), 20f)
                findViewById<TextView>(R.id.vw_first_user_guide_apply_triangle).translationY =
                    maskCard.translationY + headerView.measuredHeight + UiUtils.dpToPx(
                        AppContextHolder.getApplicationContext(), 5f)

                //TIP
                findViewById<TextView>(R.id.tv_first_user_guide_apply_tip).translationX =
                    maskCard.translationX + UiUtils.dpToPx(AppContextHolder.getApplicationContext(), 5f)
                // The tip starts right under the arrow, at the arrow's Y plus its measured height.
                findViewById<TextView>(R.id.tv_first_user_guide_apply_tip).translationY =
                    (findViewById<TextView>(R.id.vw_first_user_guide_apply_triangle).translationY) + (findViewById<TextView>(R.id.vw_first_user_guide_apply_triangle).measuredHeight)


                //SKIP
                findViewById<TextView>(R.id.tv_first_user_guide_apply_skip).translationX =
                    ((findViewById<TextView>(R.id.tv_first_user_guide_apply_tip).translationX) + findViewById<TextView>(
                        R.id.tv_first_user_guide_apply_tip
                    ).width) - (findViewById<TextView>(R.id.tv_first_user_guide_apply_skip).width)
                // The skip button sits 20 dp below the tip's bottom edge.
                findViewById<TextView>(R.id.tv_first_user_guide_apply_skip).translationY =
                    (findViewById<TextView>(R.id.tv_first_user_guide_apply_tip).translationY) + findViewById<TextView>(
                        R.id.tv_first_user_guide_apply_tip
                    ).height + UiUtils.dpToPx(AppContextHolder.getApplicationContext(), 20f)

                findViewById<TextView>(R.id.tv_first_user_guide_apply_skip).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        findViewById<FrameLayout>(R.id.guide_mask_container).visibility = View.GONE
                        (findViewById<FrameLayout>(R.id.guide_mask_container).parent as ViewGroup).removeView(findViewById<FrameLayout>(R.id.guide_mask_container))
                    }
                })
            }

            // Setting a click listener makes the container clickable, so taps on the mask
            // background are used up and do not reach the pages below.
            findViewById<FrameLayout>(R.id.guide_mask_container).setOnClickListener(NoOpClickListener)
        } catch (e: Exception) {
            // Any failure while walking or positioning hides and detaches the mask, so a broken
            // overlay never stays on screen.
            findViewById<FrameLayout>(R.id.guide_mask_container).visibility = View.GONE
            (findViewById<FrameLayout>(R.id.guide_mask_container).parent as ViewGroup).removeView(findViewById<FrameLayout>(R.id.guide_mask_container))
        }
    }

    /**
     * This single shared listener only consumes clicks and does nothing.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    override fun onResume() {
        super.onResume()
        CallShowUrls.onMainPageResumed()
    }

    /**
     * An exit needs a second press within 2000 ms of the toast. For example, a press at 10000
     * shows the toast, and a press at 11500 (a gap of 1500) exits. A press at 12500 instead shows
     * the toast again, because the time is updated only when the toast shows.
     */
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressTime > 2000) {
            CommonToast.showToast(
                applicationContext,
                resources.getString(R.string.double_tap_exit)
            )
            lastBackPressTime = currentTime
            return
        }
        super.onBackPressed()
    }

    private fun readIntent() {
        // If an extra is missing, fromSource becomes null and checkPermissions becomes false.
        intent?.run {
            fromSource = getStringExtra("from")
            checkPermissions = getBooleanExtra("extra_check_permissions", false)
        }
    }

    private fun getTabFragment(tab: Tab): Fragment {
        return when (tab) {
            Tab.HOME -> mHomePagerAdapter.getItem(0)
            Tab.MINE -> mHomePagerAdapter.getItem(1)
        }
    }

    private fun notifyTabSelected(tab: Tab) {
        // Only fragments that implement EventListener receive the event. The safe cast skips any
        // others quietly.
        getTabFragment(tab).run {
            (this as? EventListener)?.onEvent(ResultHolder(1))
        }
    }


    private fun setCurrentTab(tab: Tab) {
        when (tab) {
            // Passing false switches pages without the scroll animation.
            Tab.HOME -> findViewById<NoScrollViewPager>(R.id.main_view_pager).setCurrentItem(0, false)
            Tab.MINE -> findViewById<NoScrollViewPager>(R.id.main_view_pager).setCurrentItem(1, false)
        }
    }


    private fun createFragments(): ArrayList<Fragment> {
        val result = ArrayList<Fragment>()
        // The list order sets the page indices that Tab relies on.
        result.add(HomeFragment.newInstance(""))
        result.add(MineFragment.newInstance(""))
        return result
    }


    /**
     * Code 101 matches the guide card's permission dialog. The result is judged by checking all
     * permissions again, not by reading grantResults. Any other code goes to the superclass.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            101 -> {
                if (PermissionManager.checkAllGranted(applicationContext)) {
                    CallShowDetailActivity.start(this, tag, callShowId)
                } else {
                    CommonToast.showToast(
                        AppContextHolder.getApplicationContext(),
                        R.string.call_show_permissions_dynamic_tip
                    )
                }
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * One instance is kept so that the same object can be unregistered in onReceive and in
     * onDestroy. As a property initializer, it exists before onCreate registers it.
     */
    private val loadDoneReceiver: LoadDoneReceiver = LoadDoneReceiver()

    private inner class LoadDoneReceiver : BroadcastReceiver() {
        // The receiver unregisters itself and sets the guide flag before checking the data, so the
        // guide is tried only once even when the extras are bad. Missing extras default to -1, so
        // the mask is skipped. With id 12 and tag 3 the mask is placed, but with id 0 it is not.
        override fun onReceive(context: Context?, intent: Intent?) {
            LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(this)
            CallFlashInfo.markFirstUserGuideShown(this@CallShowMainActivity)
            callShowId = intent?.getIntExtra("id", -1) ?: -1
            tag = intent?.getIntExtra("tag", -1) ?: -1
            if (callShowId > 0 && tag > 0) {
                positionGuideMask()
            }
        }
    }

}

package app.callshow

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.albenex.callshow.R
import com.albenex.callshow.app.flash.model.TagGroupViewModel
import com.albenex.callshow.app.flash.ui.view.CustomTabView
import com.albenex.commonui.views.ScenePromptView

/**
 * Home screen. Loads tag groups through TagGroupViewModel and shows one pager page and one custom
 * tab per group. It receives load results as an Observer.
 */
class HomeFragment : Fragment(), Observer<LoadResult<MutableList<TagGroup>>?>, EventListener {
    private lateinit var pagerAdapter: CallShowPagerAdapter
    private lateinit var requestModel: TagGroupViewModel

    private var fromSource: String? = null
    /**
     * 当前fragment是否对用户可见
     */
    private var visibleToUser = false
    /**
     * UI是否创建完成
     */
    private var viewCreated = false
    /**
     * 是否已开始加载页签信息
     */
    private var dataLoading = false
    private var resumed = false

    companion object {
        /**
         * The "from" value is read back in onViewCreated and passed to the pager adapter.
         */
        fun newInstance(fromSource: String): Fragment {
            val fragment = HomeFragment()
            val bundle = Bundle()
            bundle.putString("from", fromSource)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onAttachActivity(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.layout_home_fragment, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        fromSource = bundle?.getString("from")
        pagerAdapter = CallShowPagerAdapter(fromSource, childFragmentManager)
        val homeViewPager = requireView().findViewById<ViewPager>(R.id.home_view_pager)
        homeViewPager.adapter = pagerAdapter
        // Keeps two pages on each side of the current one alive.
        homeViewPager.offscreenPageLimit = 2
        val homeTabLayout = requireView().findViewById<TabLayout>(R.id.home_tab_layout)
        homeTabLayout.setupWithViewPager(homeViewPager)
        val tabSelectionListener = TabSelectionListener()
        homeTabLayout.addOnTabSelectedListener(tabSelectionListener)
        requestModel = ViewModelProviders.of(this).get(TagGroupViewModel::class.java)
        requestModel.resultLiveData.observe(this, this)
        // A tap retries only while the exception icon is shown. Taps during loading or over
        // visible tabs do nothing.
        requireView().findViewById<ScenePromptView>(R.id.scene_prompt_view).setOnClickListener { v ->
            val isExceptionIconShown = requireView().findViewById<ScenePromptView>(R.id.scene_prompt_view).isExceptionIconShown()
            if (isExceptionIconShown) {
                val context = requireContext()
                requestModel.fetchTagGroups(context)
                requireView().findViewById<ScenePromptView>(R.id.scene_prompt_view).showLoadingView()
            }
        }
        // Loading needs both a created view and a visible hint. Whichever of onViewCreated and
        // setUserVisibleHint arrives second starts it.
        viewCreated = true
        loadTabsIfReady()
    }

    /**
     * This can be called before the view exists, so loading waits on both flags.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        visibleToUser = isVisibleToUser
        loadTabsIfReady()
        if (isVisibleToUser) {
            CallShowStatLogger.logName("first_page")
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    private fun loadTabsIfReady() {
        if (viewCreated && visibleToUser) {
            // dataLoading is never cleared, so this path loads at most once per fragment instance.
            // Later retries go through the prompt view tap.
            if (dataLoading) {
                return
            }
            dataLoading = true
            val context = requireContext()
            val localTags = requestModel.getLocalTags(context)
            // Cached tags are shown at once. A refresh may still be requested, and its result
            // arrives through onChanged and rebuilds the tabs. 86400000 ms is 24 hours.
            if (localTags != null && !localTags.isEmpty()) {
                showTabs(localTags)
                val localTimestamp = requestModel.getLocalTimestamp(context)
                val now = System.currentTimeMillis()
                if (now - localTimestamp > 86400000 || localTimestamp > now) {
                    requestModel.fetchTagGroups(context)
                }
            } else {
                // With no cache, the loading view is shown while the request runs.
                requestModel.fetchTagGroups(context)
                requireView().findViewById<ScenePromptView>(R.id.scene_prompt_view).showLoadingView()
            }
        }
    }

    /**
     * The tab list is rebuilt from scratch, in the order of categories.
     */
    private fun showTabs(categories: MutableList<TagGroup>) {
        val tabLayout = requireView().findViewById<View>(R.id.home_tab_layout) as TabLayout
        tabLayout.visibility = View.VISIBLE
        val viewPager = requireView().findViewById<View>(R.id.home_view_pager) as ViewPager
        viewPager.visibility = View.VISIBLE
        pagerAdapter.setPageInfos(categories)
        requireView().findViewById<TabLayout>(R.id.home_tab_layout).removeAllTabs()

        for (pageInfo in categories) {
            val newTab = requireView().findViewById<TabLayout>(R.id.home_tab_layout).newTab()
            val context = requireContext()
            newTab.setCustomView(CustomTabView.create(context, pageInfo.name))
            requireView().findViewById<TabLayout>(R.id.home_tab_layout).addTab(newTab)
            // Non-null because setCustomView was called just above. The walk below expects the tab
            // layout to be an ancestor of this view.
            val view: View = newTab.customView!!
            var parent: ViewGroup = view.parent as ViewGroup

            // 让自定义标签视图到TabLayout之间的各层父布局都不裁剪子视图
            while (parent != requireView().findViewById<View>(R.id.home_tab_layout)) {
                parent.clipChildren = false
                parent.clipToPadding = false
                parent = parent.parent as ViewGroup
            }
        }
    }

    /**
     * Results are ignored once the activity is gone, finishing or destroyed.
     */
    fun handleTagsResult(result: LoadResult<MutableList<TagGroup>>?) {
        if (this.activity == null) {
        } else if (activity!!.isFinishing) {
        } else if (activity!!.isDestroyed) {
        } else if (result == null) {
            requireView().findViewById<ScenePromptView>(R.id.scene_prompt_view).showExceptionView(false)
            val tabLayout = requireView().findViewById<View>(R.id.home_tab_layout) as TabLayout
            tabLayout.visibility = View.GONE
            val viewPager = requireView().findViewById<View>(R.id.home_view_pager) as ViewPager
            viewPager.visibility = View.GONE
        } else {
            requireView().findViewById<ScenePromptView>(R.id.scene_prompt_view).cancelLoadingAnim()
            if (result.code == 1) {
                if (result.data != null && !result.data.isEmpty()) {
                    showTabs(result.data)
                } else {
                    // code is 1 in this branch, so the flag passed to the exception view depends
                    // only on httpCode being 200.
                    val succeeded = 200 == result.httpCode && 1 == result.code
                    requireView().findViewById<ScenePromptView>(R.id.scene_prompt_view).showExceptionView(succeeded)
                    val tabLayout = requireView().findViewById<View>(R.id.home_tab_layout) as TabLayout
                    tabLayout.visibility = View.GONE
                    val viewPager = requireView().findViewById<View>(R.id.home_view_pager) as ViewPager
                    viewPager.visibility = View.GONE
                }
            } else if (result.errorCode == 3) {
                // errorCode 3 shows the exception view with false, the same as a null result.
                requireView().findViewById<ScenePromptView>(R.id.scene_prompt_view).showExceptionView(false)
                val tabLayout = requireView().findViewById<View>(R.id.home_tab_layout) as TabLayout
                tabLayout.visibility = View.GONE
                val viewPager = requireView().findViewById<View>(R.id.home_view_pager) as ViewPager
                viewPager.visibility = View.GONE
            } else {
                // On other failures, tabs that are already shown stay in place. The exception view
                // appears only when the adapter has no pages.
                if (pagerAdapter.count <= 0) {
                    requireView().findViewById<ScenePromptView>(R.id.scene_prompt_view).showExceptionView(true)
                    val tabLayout = requireView().findViewById<View>(R.id.home_tab_layout) as TabLayout
                    tabLayout.visibility = View.GONE
                    val viewPager = requireView().findViewById<View>(R.id.home_view_pager) as ViewPager
                    viewPager.visibility = View.GONE
                }

            }
        }
    }

    override fun onChanged(result: LoadResult<MutableList<TagGroup>>?) {
        handleTagsResult(result)
    }

    override fun onEvent(event: ResultHolder?) {
        pagerAdapter.onEvent(event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the model when the fragment itself is destroyed, not when only its view is.
        requestModel.clear()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onAttachActivity(context: Activity?) {}

    class TabSelectionListener internal constructor() : TabLayout.OnTabSelectedListener {

        override fun onTabSelected(tab: TabLayout.Tab) {
            // Only CustomTabView tabs are toggled. A selection is logged as
            // "firstpagetype_button".
            if (tab.customView is CustomTabView) {
                val tabView = tab.customView as CustomTabView
                (tabView).setChecked(true)
                CallShowStatLogger.logName("firstpagetype_button")
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            if (tab.customView is CustomTabView) {
                val tabView = tab.customView as CustomTabView
                (tabView).setChecked(false)
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab) {}
    }
}

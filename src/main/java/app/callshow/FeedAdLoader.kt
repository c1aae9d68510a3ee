/*
 * Inserts native ads into a RecyclerView feed at fixed gaps and reports scroll depth and ad
 * exposure as the user scrolls. attach makes this loader the AdRequestFactory callback, and each
 * fill pass (on attach, refresh and onLoadFinished) takes the factory's ready ads, offers them
 * through AdSlotListener at computed positions, hands unplaced ones back and calls preload(2). The
 * scroll listener, registered at construction, shares reportedScrollPosition with the fill pass.
 */
package app.callshow

import android.app.Activity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.hulk.mediation.core.base.BaseAd
import org.hulk.mediation.openapi.AdCallback
import org.hulk.mediation.openapi.AdInstance
import org.hulk.mediation.openapi.NativeAdLoader

/**
 * Feed 流广告插入器：管理 RecyclerView 滚动监听与广告位插入逻辑
 */
class FeedAdLoader(
    private val unitID: String,
    private val recyclerView: RecyclerView,
    private val listener: AdSlotListener,
    private val startPosition: Int,
    private val adInterval: Int,
    private val adFactory: AdRequestFactory
) : AdRequestFactory.AdFactoryCallback {

    private var adLoaders = ArrayList<NativeAdLoader>()
    private var pendingAds = ArrayList<AdInstance>()

    private var isAttached = false

    /**
     * -1 means nothing has been inserted since construction or reset, so the next fill starts at
     * startPosition.
     */
    private var lastInsertPosition = -1

    private var refreshPosition = 0

    // 追踪滚动位置
    private var maxScrollPosition = 0
    /**
     * Position of the last scroll-depth report; fillSlots can move it to the first fully visible
     * item.
     */
    private var reportedScrollPosition = 0
    /**
     * First position not yet scanned for exposure; it only moves forward, so scrolling back scans
     * nothing twice.
     */
    private var scanStartPosition = 0

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val context = recyclerView.context.applicationContext
            // Throws ClassCastException unless the layout manager is a GridLayoutManager.
            val layoutManager = recyclerView.layoutManager as GridLayoutManager
            val lastVisible = layoutManager.findLastVisibleItemPosition()

            if (maxScrollPosition != lastVisible) {
                // E.g. first reaching item 8 sends a report and stores 8; the next report needs 14
                // and stores 14, and one scroll callback sends at most one report.
                if (reportedScrollPosition < 6) {
                    // 首次滚动超过第 7 个元素，立即上报
                    if (lastVisible > 6) {
                        FeedReporter.scrollDepthEvent(context, unitID).send()
                        reportedScrollPosition = lastVisible
                    }
                } else if (lastVisible >= reportedScrollPosition + 6) {
                    // 已上报后，每额外滚动 6 个再上报一次
                    FeedReporter.scrollDepthEvent(context, unitID).send()
                    reportedScrollPosition += 6
                }
                maxScrollPosition = lastVisible

                // 扫描新进入视野的条目，统计广告展示量
                for (pos in scanStartPosition..maxScrollPosition) {
                    // Only ad view types count, and the event is tagged "none" when getAdAt
                    // returns null for that position.
                    val itemType = recyclerView.adapter?.getItemViewType(pos)
                    if (itemType != null && AdTypeChecker.isAdViewType(itemType)) {
                        val adSourceName = listener.getAdAt(pos)?.getSourceTag() ?: "none"
                        FeedReporter.adExposureEvent(context, unitID, adSourceName).send()
                    }
                }
                // Only positions past the deepest one scanned are new to the user.
                scanStartPosition = maxOf(scanStartPosition, maxScrollPosition + 1)
            }
        }
    }

    init {
        recyclerView.addOnScrollListener(scrollListener)
        adFactory.preload(2)
    }

    // ---------- 外部生命周期控制 ----------

    fun attach() {
        if (isAttached) return
        isAttached = true
        adFactory.setCallback(this)
        fillSlots()
    }

    fun detach() {
        if (!isAttached) return
        isAttached = false
        adFactory.removeCallback()
    }

    fun reset() {
        lastInsertPosition = -1
    }

    fun requestLoad() {
        adFactory.preload(2)
    }

    fun refresh() {
        refreshPosition = 0
        fillSlots()
    }

    @Synchronized
    fun destroy() {
        recyclerView.removeOnScrollListener(scrollListener)
        adLoaders.forEach { it.destroy() }
        adFactory.saveToCache()
    }

    // ---------- AdRequestFactory 回调 ----------

    override fun onLoadFinished() {
        if (isActivityFinishing()) return
        fillSlots()
    }

    // ---------- 广告填充核心 ----------

    private fun fillSlots() {
        if (!isAttached) return

        pendingAds.clear()
        val freshAds = adFactory.getAds()
        pendingAds.addAll(freshAds)
        freshAds.clear()

        if (pendingAds.isEmpty()) {
            adFactory.preload(2)
            return
        }

        // With startPosition 3 and adInterval 4, ads land at 3, 8, 13, leaving four items between
        // them.
        var insertAt = if (lastInsertPosition == -1) startPosition else lastInsertPosition + adInterval + 1

        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstCompletelyVisible = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
        // Read once before inserting, so the loop bound stays fixed while ads are offered.
        val totalItemCount = recyclerView.adapter?.itemCount ?: 0

        // An anchor above the first fully visible item moves down to it, so no ad goes into rows
        // already scrolled past.
        if (insertAt < firstCompletelyVisible) {
            reportedScrollPosition = firstCompletelyVisible // 上报基准位置重置为此处，后续在此基础上每再滚动 6 个上报一次
            insertAt = firstCompletelyVisible
        }

        while (insertAt < totalItemCount && pendingAds.size > 0) {
            val ad = pendingAds.removeAt(0)
            val inserted = listener.offerAd(ad, insertAt)

            // The refused ad returns to the head of the queue and the pass stops, keeping ad order
            // for the next pass.
            if (!inserted) {
                pendingAds.add(0, ad)
                break
            }

            bindReporter(ad)
            lastInsertPosition = insertAt
            insertAt += adInterval + 1
        }

        // 归还未用完的广告
        if (pendingAds.isNotEmpty()) {
            // They must go back now, since the next pass clears pendingAds before refilling it.
            while (pendingAds.size > 0) {
                val leftover = pendingAds.removeAt(0)
                adFactory.addAd(leftover)
            }
        }

        adFactory.preload(2)
    }

    private fun bindReporter(ad: AdInstance) {
        // Each placed ad gets its own reporter, so its impression and load events carry this unit
        // ID and its source tag.
        ad.setEventListener(AdEventReporter(unitID, ad.getSourceTag()))
    }

    private fun isActivityFinishing(): Boolean {
        // The RecyclerView's context must be an Activity, or this cast throws.
        val activity = recyclerView.context as Activity
        return activity.isFinishing || activity.isDestroyed
    }

    // ---------- 内部类 ----------

    /**
     * 广告生命周期回调 + 上报
     */
    private class AdEventReporter(
        private val unitID: String,
        private val sourceTag: String
    ) : AdCallback {
        private val application = AppContextHolder.getApplication()

        override fun reportImpression() {
            FeedReporter.impressionEvent(application, unitID, sourceTag).send()
        }

        override fun reportLoad() {
            FeedReporter.loadEvent(application, unitID, sourceTag).send()
        }

        override fun onClosed() {
            // no-op
        }
    }

    interface AdSlotListener {
        /**
         * offerAd returns false to refuse a slot, which ends the current fill pass; getAdAt
         * supplies the source tag for exposure events.
         */
        fun getAdAt(position: Int): BaseAd?
        fun offerAd(ad: AdInstance, position: Int): Boolean
    }

    companion object
}

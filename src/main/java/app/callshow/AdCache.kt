package app.callshow

import android.util.ArrayMap
import org.hulk.mediation.core.base.d
import org.hulk.mediation.openapi.e
import org.hulk.mediation.openapi.g
import org.hulk.mediation.openapi.m

/**
 * All access goes through synchronized methods. The polls return new lists, so callers never hold
 * the internal lists.
 */
object AdCache {

    /**
     * Keyed by unit id. Each entry holds one list per ad type, indexed 0, 1 and 2.
     */
    private val adCache = ArrayMap<String, Array<MutableList<CachedAd>?>>()

    @Synchronized
    fun cacheAd(unitID: String, ad: d) {
        val slot: Array<MutableList<CachedAd>?> = adCache[unitID] ?: arrayOfNulls<MutableList<CachedAd>?>(
                adTypes.size).also{ adCache[unitID] = it }
        // Ads of any other class are ignored. Type 1 is stored, but no method here polls it.
        when (ad) {
            is g -> // 原生广告
                addToSlot(0, slot, ad)
            is e ->
                addToSlot(1, slot, ad)
            is m -> // 激励广告
                addToSlot(2, slot, ad)
        }
    }

    @Synchronized
    fun pollNativeAds(unitID: String): List<g>? {
        // Returns null when nothing is cached. Otherwise it returns the available ads, and that
        // list may be empty.
        var slot: MutableList<CachedAd>? = adCache[unitID]?.get(0)
        if (slot.isNullOrEmpty()) {
            return null
        }
        val ads: MutableList<g> = arrayListOf()
        for (cachedAd in slot) {
            if (cachedAd.isAvailable()) {
                ads.add(cachedAd.ad as g)
            }
        }
        // The whole slot is emptied, unavailable ads included, so each cached ad is handed out at
        // most once.
        slot.clear()
        return ads
    }

    @Synchronized
    fun pollRewardVideoAds(unitID: String): List<m>? {
        val slot: MutableList<CachedAd>? = adCache[unitID]?.get(2)
        if (slot.isNullOrEmpty()) {
            return null
        }
        val ads: MutableList<m> = arrayListOf()
        for (cachedAd in slot) {
            if (cachedAd.isAvailable()) {
                ads.add(cachedAd.ad as m)
            }
        }
        slot.clear()
        return ads
    }

    private val adTypes = listOf(0, 1, 2)

    /**
     * Trimming runs before the add, so a list holds at most 11 ads.
     */
    private fun addToSlot(type: Int, slot: Array<MutableList<CachedAd>?>, ad: d) {
        (slot[type] ?: arrayListOf<CachedAd>().also { slot[type] = it }).also { ads ->
            trimSlot(ads)
            ads.add(CachedAd(ad, type))
        }
    }

    private fun trimSlot(ads: MutableList<CachedAd>) {
        // 清理无效缓存
        if (ads.size > 10) {
            // Runs only when the list exceeds 10. Iterating backwards keeps indices valid while
            // removing.
            for (i in ads.size - 1 downTo 0) {
                if (!ads[i].isAvailable()) {
                    ads.removeAt(i)
                }
            }
        }
        // Brings the list down to 10 before the new ad is added.
        var toRemove = ads.size - 10
        while (toRemove > 0) { // 删除方式:先进先出
            ads.removeAt(0)
            --toRemove
        }
    }

    class CachedAd(
            val ad: d,
            private val type: Int
    ) {

        /**
         * False when the wrapped ad is not of the class its type expects, or the type is unknown.
         */
        fun isAvailable(): Boolean =
                when (type) {
                    0 -> {
                        // 广告有效性检查
                        val instance = ad as? g ?: return false
                        !(instance.h()
                                || instance.g()
                                || instance.i()
                                || instance.j())
                    }
                    1 -> {
                        val instance = ad as? e ?: return false
                        instance.l() &&
                                !(instance.b()
                                        || instance.c()
                                        || instance.e()
                                        || instance.d())
                    }
                    2 -> {
                        val instance = ad as? m ?: return false
                        instance.h() &&
                                !(instance.d()
                                        || instance.b()
                                        || instance.c()
                                        || instance.m())
                    }
                    else -> false
                }

        /**
         * Equality uses the ad and its type. hashCode combines the same two fields to stay
         * consistent with it.
         */
        override fun equals(other: Any?): Boolean {
            return this === other ||
                    (other is CachedAd
                            && ad == other.ad
                            && type == other.type)
        }

        override fun hashCode(): Int {
            return ad.hashCode() * 31 + type
        }

        override fun toString(): String {
            return "AdInterpreter(ad=$ad, type=$type)"
        }

    }

}

/*
 * Keeps a per-unit cache of loaded ads so they can be handed out later, with separate lists for
 * native, interstitial and reward ads. cacheAd files an ad into the list for its kind and trims
 * that list first. The poll methods empty a list and return only the ads that are still usable.
 * Every public method is synchronized on this object, so the shared map and its lists are only
 * touched under one lock.
 */
package app.callshow

import android.util.ArrayMap
import org.hulk.mediation.core.base.BaseAd
import org.hulk.mediation.openapi.AdInstance
import org.hulk.mediation.openapi.InterstitialAd
import org.hulk.mediation.openapi.RewardAd

object AdCache {

    /**
     * Maps a unit ID to an array of three lists indexed by kind: 0 native, 1 interstitial, 2
     * reward. A list stays null until the first ad of that kind arrives.
     */
    private val adCache = ArrayMap<String, Array<MutableList<CachedAd>?>>()

    @Synchronized
    fun cacheAd(unitID: String, ad: BaseAd) {
        // The array is created and stored on first use even when the ad matches none of the kinds
        // below, in which case nothing is added.
        val slot: Array<MutableList<CachedAd>?> = adCache[unitID] ?: arrayOfNulls<MutableList<CachedAd>?>(
                adTypes.size).also{ adCache[unitID] = it }
        when (ad) {
            is AdInstance -> // 原生广告
                addToSlot(0, slot, ad)
            is InterstitialAd ->
                addToSlot(1, slot, ad)
            is RewardAd -> // 激励广告
                addToSlot(2, slot, ad)
        }
    }

    @Synchronized
    fun pollNativeAds(unitID: String): List<AdInstance>? {
        var slot: MutableList<CachedAd>? = adCache[unitID]?.get(0)
        // Null means no native ad was ever cached for this unit or the list is empty. A non-null
        // result can still be empty if every cached ad has gone stale.
        if (slot.isNullOrEmpty()) {
            return null
        }
        val ads: MutableList<AdInstance> = arrayListOf()
        for (cachedAd in slot) {
            if (cachedAd.isAvailable()) {
                // The cast holds because isAvailable for kind 0 is false unless the ad is an
                // AdInstance.
                ads.add(cachedAd.ad as AdInstance)
            }
        }
        // The whole list is cleared, so stale ads are dropped along with the ones returned.
        slot.clear()
        return ads
    }

    @Synchronized
    fun pollRewardVideoAds(unitID: String): List<RewardAd>? {
        val slot: MutableList<CachedAd>? = adCache[unitID]?.get(2)
        if (slot.isNullOrEmpty()) {
            return null
        }
        val ads: MutableList<RewardAd> = arrayListOf()
        for (cachedAd in slot) {
            if (cachedAd.isAvailable()) {
                ads.add(cachedAd.ad as RewardAd)
            }
        }
        slot.clear()
        return ads
    }

    private val adTypes = listOf(0, 1, 2)

    private fun addToSlot(type: Int, slot: Array<MutableList<CachedAd>?>, ad: BaseAd) {
        (slot[type] ?: arrayListOf<CachedAd>().also { slot[type] = it }).also { ads ->
            trimSlot(ads)
            ads.add(CachedAd(ad, type))
        }
    }

    /**
     * Runs before each add, so a list holds at most 11 entries. With 12 entries of which 3 are
     * unusable, the sweep leaves 9 and the add makes 10. With 12 all usable, the two oldest go and
     * the add makes 11.
     */
    private fun trimSlot(ads: MutableList<CachedAd>) {
        // 清理无效缓存
        if (ads.size > 10) {
            for (i in ads.size - 1 downTo 0) {
                if (!ads[i].isAvailable()) {
                    ads.removeAt(i)
                }
            }
        }
        var toRemove = ads.size - 10
        while (toRemove > 0) { // 删除方式:先进先出
            ads.removeAt(0)
            --toRemove
        }
    }

    class CachedAd(
            val ad: BaseAd,
            private val type: Int
    ) {

        /**
         * Native ads need only be unexpired, undestroyed, unshown and unclicked, while
         * interstitial and reward ads must also be loaded. An ad of the wrong class or an unknown
         * kind is never available.
         */
        fun isAvailable(): Boolean =
                when (type) {
                    0 -> {
                        // 广告有效性检查
                        val instance = ad as? AdInstance ?: return false
                        !(instance.isExpired()
                                || instance.isDestroyed()
                                || instance.isDisplayed()
                                || instance.isClicked())
                    }
                    1 -> {
                        val instance = ad as? InterstitialAd ?: return false
                        instance.isLoaded() &&
                                !(instance.isExpired()
                                        || instance.isDestroyed()
                                        || instance.isDisplayed()
                                        || instance.isClicked())
                    }
                    2 -> {
                        val instance = ad as? RewardAd ?: return false
                        instance.isLoaded() &&
                                !(instance.isExpired()
                                        || instance.isDestroyed()
                                        || instance.isDisplayed()
                                        || instance.isClicked())
                    }
                    else -> false
                }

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

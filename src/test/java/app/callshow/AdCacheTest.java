/*
 * Robolectric tests of the shared AdCache and of AdCacheEntry. Ads come from the mediation SDK's
 * loaders, and the main looper is idled so their load callbacks run. The ads are then cached under
 * a unit key and polled back. The checks cover which ads are dropped as spent, unloaded or over
 * the limit, and which kind a poll returns. A hand-built FlatBuffer checks how an entry maps to
 * database columns and indexes.
 */
package app.callshow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hulk.mediation.openapi.AdInstance;
import org.hulk.mediation.openapi.AdLoaderFactory;
import org.hulk.mediation.openapi.InterstitialAd;
import org.hulk.mediation.openapi.NativeAdLoader;
import org.hulk.mediation.openapi.RewardAd;
import org.hulk.mediation.openapi.SimpleNativeAdLoadListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pollsTheValidAdsOfEachKindInOrderAndKeepsAtMostEleven() {
        List<AdInstance> natives = new ArrayList<>();
        NativeAdLoader loader = AdLoaderFactory.createNativeAdLoader(context, "home_feed", 146);
        loader.setLoadListener(new SimpleNativeAdLoadListener() {
            @Override
            public void onLoaded(AdInstance ad, boolean fromCache) {
                natives.add(ad);
            }
        });
        // Reward ad 1 is created but never loaded, so caching must skip it.
        RewardAd[] rewards = new RewardAd[4];
        for (int i = 0; i < rewards.length; i++) {
            rewards[i] = AdLoaderFactory.createRewardAd(context, "unlock_cs_apply");
            if (i != 1) {
                rewards[i].load();
            }
        }
        InterstitialAd interstitial = AdLoaderFactory.createInterstitialAd(context, "unlock_cs_apply");
        interstitial.load();
        // Thirteen loads give two ads more than the eleven the cache keeps per key.
        for (int i = 0; i < 13; i++) {
            loader.load();
        }
        // Runs the load callbacks posted to the main looper, so the natives list is filled before
        // use.
        shadowOf(Looper.getMainLooper()).idle();

        // The spent first ad is trimmed when the twelfth comes, the oldest valid one at the thirteenth.
        natives.get(0).destroy();
        for (AdInstance ad : natives) {
            AdCache.INSTANCE.cacheAd("home_feed", ad);
        }
        // The eleven survivors come back in caching order and the poll removes them, so a second
        // poll gives null rather than an empty list.
        assertEquals(natives.subList(2, 13), AdCache.INSTANCE.pollNativeAds("home_feed"));
        assertNull(AdCache.INSTANCE.pollNativeAds("home_feed"));

        // Not loaded (1) and destroyed (2) are left out; the interstitial is kept but never polled.
        rewards[2].destroy();
        AdCache.INSTANCE.cacheAd("unlock_cs_apply", interstitial);
        for (RewardAd ad : rewards) {
            AdCache.INSTANCE.cacheAd("unlock_cs_apply", ad);
        }
        // Only loaded, undestroyed reward ads are returned, still in caching order.
        assertEquals(Arrays.asList(rewards[0], rewards[3]), AdCache.INSTANCE.pollRewardVideoAds("unlock_cs_apply"));
        // A native poll under this key finds nothing: the poll returns only the kind it asks for.
        assertNull(AdCache.INSTANCE.pollNativeAds("unlock_cs_apply"));
    }

    @Test
    public void theTagPagesSharingAPreloaderPoolItsReadyAdsOnceEach() {
        // Uses the same unit key and number as the native loader above. preload(2) asks for two
        // ads.
        AdPreloader preloader = new AdPreloader("home_feed", 146);
        preloader.preload(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Copied so the expected list stays fixed whatever the preloader later does with its own.
        List<AdInstance> ready = new ArrayList<>(preloader.getAds());

        // Each tag page's FeedAdLoader.destroy saves the shared preloader's ads.
        preloader.saveToCache();
        // The second save must not add the same ads again, so the poll below returns each ready ad
        // exactly once.
        preloader.saveToCache();
        assertEquals(ready, AdCache.INSTANCE.pollNativeAds("home_feed"));
    }

    @Test
    public void buildsAnEntryFromAFlatbufferWithItsColumnsAndIndexes() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int unitKey = builder.createString("unlock_cs_apply");
        // Four-byte elements, three of them, four-byte alignment. FlatBuffers builds vectors back
        // to front, so adding 12, 9, 4 stores them as 4, 9, 12.
        builder.startVector(4, 3, 4);
        for (int index : new int[]{12, 9, 4}) {
            builder.addInt(index);
        }
        int indexes = builder.endVector();
        // Five slots: the unit key string, two ints, a long and the index vector. The last
        // argument of each add is the default, and a value equal to it would be left out of the
        // buffer.
        builder.startTable(5);
        builder.addOffset(0, unitKey, 0);
        builder.addInt(1, 3, 0);
        builder.addInt(2, 2, 0);
        builder.addLong(3, 1700000000000L, 0L);
        builder.addOffset(4, indexes, 0);
        builder.finish(builder.endTable());

        AdCacheEntry entry = new AdCacheEntry(AdCacheSource.getRootAsAdCacheSource(builder.dataBuffer()));
        ContentValues values = entry.toContentValues();
        // The unit key is written to the column encoded, and decoding gives it back.
        assertEquals("unlock_cs_apply", AdCacheEntry.CacheCodec.decode(values.getAsString("m_n")));
        assertEquals(3, (int) values.getAsInteger("c3"));
        assertEquals(2, (int) values.getAsInteger("m_i"));
        // The index column is the vector joined by commas in stored order, so it reads "4,9,12"
        // rather than the order of the adds.
        assertEquals("4,9,12", values.getAsString("d"));
        // This column stays 0, while the stored long comes back through getExpireTime instead.
        assertEquals(0L, (long) values.getAsLong("l_s_t"));
        assertEquals(1700000000000L, entry.getExpireTime());
        assertArrayEquals(new int[]{4, 9, 12}, entry.parseIndexes());
    }
}

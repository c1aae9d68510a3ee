/*
 * Runs WeatherFetcher against a FeedServer on a free local port. ApiConfig is pointed at that
 * server before each test, and the server is stopped after each test. Outcome is the callback: it
 * keeps the weather or the error and releases a latch, and await waits up to 5 s for that. The
 * success test then reopens weather.db through DaoMaster to check that every part of the answer
 * was stored under the city id.
 */
package app.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import feedserver.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherFetcherTest {

    private FeedServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = new FeedServer(0, new File("stubs/feedserver"));
        server.start();
        // Requests go to the prefix set here, so it must be set before any fetch; the cancel test
        // replaces it with a socket that never answers.
        ApiConfig.setPrefix("http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void fetchesACityAndKeepsItsWeatherInTheWeatherDatabase() throws Exception {
        // City 1001 gets the served answer whose city name is 北京.
        Outcome outcome = fetch(new CityInfo(1001, 39.9, 116.4)).await();
        assertEquals("北京", outcome.weather.getCity());

        // An anonymous DaoMaster.OpenHelper opens the same weather.db file the fetcher wrote and
        // gives a session over it.
        DaoSession session = new DaoMaster(new DaoMaster.OpenHelper(context, "weather.db", null) {
        }.getReadableDb()).newSession();
        List<ForecastBean> days = session.getForecastBeanDao().queryForecasts(1001);
        // Seven forecast days are stored for city 1001, the first with a minimum of -3 and the
        // last with a night code of 29, so both their order and their fields must survive the
        // write.
        assertEquals(7, days.size());
        assertEquals(-3, days.get(0).getMin());
        assertEquals(29, days.get(6).getNightcode());
        assertEquals(4, session.getHour24WthBeanDao().queryHour24Wths(1001).size());
        // Astronomy, atmosphere and index rows are loaded by the city id as a long key, 1001L.
        assertEquals("17:02", session.getAstronomyBeanDao().load(1001L).getSunset());
        assertEquals(12.5f, session.getAtmosphereBeanDao().load(1001L).getVisibility(), 0f);
        assertEquals(86, session.getIndexBeanDao().load(1001L).getAqi());
        // Life indexes are filtered by LIFE_INDEX_ID 1001, and the second one must be 紫外线, so
        // their stored order is checked too.
        assertEquals("紫外线", session.getLifeIndexBeanDao().queryBuilder()
                .where(LifeIndexBeanDao.Properties.LIFE_INDEX_ID.eq(1001)).list().get(1).getName());
    }

    @Test
    public void anUnknownCityFailsWithTheServerError() throws Exception {
        // City 9999 is unknown to the server, and its error code 1002 must reach onFailure
        // unchanged.
        assertEquals(1002, fetch(new CityInfo(9999, 0, 0)).await().error.getCode());
    }

    @Test
    public void cancelAllStopsARequestStillWaitingForItsAnswer() throws Exception {
        // A socket bound with a backlog of 1 that is never accepted or read keeps the request
        // waiting, so only cancellation can end it within the wait.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ApiConfig.setPrefix("http://127.0.0.1:" + silent.getLocalPort());
            Outcome outcome = fetch(new CityInfo(1001, 0, 0));
            // cancelAll runs right after the request starts, and the failure it causes must carry
            // code 1004.
            HttpUtil.cancelAll();
            // await gives up at 5 s, before OkHttp's 10 s read timeout could end the call.
            assertEquals(1004, outcome.await().error.getCode());
        }
    }

    private Outcome fetch(CityInfo city) {
        Outcome outcome = new Outcome();
        // The fetch reports later through the callback, so the Outcome goes back to the caller,
        // who must await it before reading any field.
        new WeatherFetcher(context).request(outcome, city, new RequestConfig("test"));
        return outcome;
    }

    private static class Outcome implements WeatherApi.WeatherCallback {
        /**
         * A count of 1 makes await return on the first callback of either kind.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        WeatherBean weather;
        WeatherError error;

        @Override
        public void onSuccess(WeatherBean weather) {
            this.weather = weather;
            done.countDown();
        }

        @Override
        public void onFailure(WeatherError error) {
            this.error = error;
            done.countDown();
        }

        Outcome await() throws InterruptedException {
            // The assert fails with "no callback" if neither method ran within 5 s.
            assertTrue("no callback", done.await(5, TimeUnit.SECONDS));
            return this;
        }
    }
}

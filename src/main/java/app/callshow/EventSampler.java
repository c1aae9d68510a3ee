/*
 * Sends reports for a sampled share of events. Null events and events without an id are dropped.
 * The rest pass only when a random draw from 0 to 99 is at most sampleRate, and the event id is
 * set as the id parameter before reporting.
 */
package app.callshow;

import android.content.Context;
import android.text.TextUtils;

import java.util.Random;

/**
 * Reports events for a sampled share of calls.
 */
public class EventSampler {

    /**
     * A rate r lets r + 1 of the 100 possible draws through; with 0 only a draw of 0 passes, about
     * 1 event in 100.
     */
    private static int sampleRate = 0;
    private static Random random = new Random(System.currentTimeMillis());

    /**
     * Report event with sampling.
     */
    public static void reportEvent(Context context, EventData event, String eventName) {
        if (event == null) return;

        String eventId = event.getEventId();
        if (TextUtils.isEmpty(eventId)) return;

        int randomValue = random.nextInt(100);
        if (randomValue > sampleRate) {
            return;
        }

        ReportHelper.setParam("id", eventId);
        ReportHelper.report(context, eventName, String.valueOf(event.getEventType()), eventId,
                new ReportCallback() {
                    @Override
                    public void handler(String result) {
                    }
                });
    }
}

/*
 * Shows an ongoing notification for each phone number in a call, with the caller name, the number,
 * a SIM badge and answer or hang-up buttons whose clicks broadcast to BootBroadcastReceiver. For
 * calls not in state 2, a Handler posts a tick every second that rewrites the elapsed time and
 * posts the notification again. Maps keyed by number and by id tie a number to its notification
 * id, manager and timer, so cancel can stop the timer and remove the notification. update cancels
 * every number known to App.callRegistry, and one shared instance is reached through getInstance.
 */
package app.callshow;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.widget.RemoteViews;

import com.albenex.callshow.R;
import com.albenex.callshow.app.flash.phonecall.broadcast.BootBroadcastReceiver;
import com.albenex.callshow.core.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CallNotifier {

    private Context context;
    NotificationManager manager;
    /**
     * Ids that have a notification showing; once this list is empty, numbering starts over at 1.
     */
    private List<Integer> activeIds = new ArrayList<>();
    /**
     * Last id handed out. It is shared across calls, so each tick reads its own id from
     * idsByNumber instead.
     */
    private int callId;
    private int callSeconds;


    /**
     * Timer Handler for each notification id, cleared by cancel.
     */
    private HashMap<Integer, Handler> handlers = new HashMap<>();


    private HashMap<String, NotificationManager> managersByNumber = new HashMap<String, NotificationManager>();
    private HashMap<Integer, NotificationManager> managersById = new HashMap<Integer, NotificationManager>();
    private HashMap<String, Integer> idsByNumber = new HashMap<String, Integer>();

    public void show(
            final android.content.Context context,
            final CallSession session) {

        final Handler timerHandler = new Handler();
        // A second show for the same number first takes down the older notification and its timer.
        cancel(session.getCallInfo().getNumber());
        // e.g. with ids 1 and 2 showing, the next id is 3; after both are cancelled, the next is 1
        // again.
        if (activeIds.size() == 0) {
            callId = 0;
        }
        callId++;
        handlers.put(callId, timerHandler);
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O, each id gets its own high-importance channel named after the id, and
            // the builder is bound to that channel.
            NotificationChannel channel = new NotificationChannel(
                    String.valueOf(callId), "来去电话", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            builder.setChannelId(String.valueOf(callId));
        }

        final String phoneNumber = session.getCallInfo().getNumber();

        // This is 0 when the registry has no start time for the number, and otherwise the seconds
        // since that start.
        callSeconds = App.callRegistry.getElapsedSeconds(phoneNumber);

        // The number now maps to this notification's id, the one cancel reaches.
        managersByNumber.put(phoneNumber, manager);
        managersById.put(this.callId, manager);
        idsByNumber.put(phoneNumber, this.callId);

        final RemoteViews views = new RemoteViews(
                context.getPackageName(), R.layout.call_notify_layout);
        views.setTextViewText(R.id.textsimname, session.getCallInfo().getDisplayName());
        views.setTextViewText(R.id.textsim, phoneNumber);

        // getSimSlot is 1-based and defaults to 1.
        if (1 == session.getSimSlot()) {
            views.setImageViewResource(R.id.notification_sims, R.drawable.natification_sim_one);
        } else {
            views.setImageViewResource(R.id.notification_sims, R.drawable.natification_sim_two);
        }

        if (2 == session.getCallInfo().getState()) {
            views.setImageViewResource(R.id.notification_phone_status, R.drawable.call_show_answer_selector);
        } else {
            views.setImageViewResource(R.id.notification_phone_status, R.drawable.call_show_hangup_selector);
            // The first tick runs after one second, so the display starts at callSeconds + 1.
            timerHandler.postDelayed(new Runnable() {
                // Each call counts on its own, from the elapsed time of its number at show.
                private int seconds = callSeconds;

                public void run() {
                    seconds++;
                    String duration = CallerNameUtils.formatDuration(seconds);

                    views.setTextViewText(R.id.txttimelong, duration);
                    Integer notificationId = idsByNumber.get(phoneNumber);
                    // The builder holds the same RemoteViews, so building again pushes the new
                    // duration under the number's current id.
                    manager.notify(notificationId, builder.build());


                    // When at most one call is tracked, a held session for this number is resumed
                    // on the next tick.
                    if (App.callRegistry.hasSingleCall() && App.callRegistry.getSession(phoneNumber) != null && App.callRegistry.getSession(phoneNumber).isOnHold()) {
                        App.callRegistry.getSession(phoneNumber).unhold();
                    }


                    // Removing before posting again keeps a single pending tick on this handler;
                    // the loop ends only when cancel clears the handler.
                    timerHandler.removeCallbacks(this);
                    timerHandler.postDelayed(this, 1000);
                }
            }, 1000);
        }


        activeIds.add(callId);
        BootBroadcastReceiver.addCall(session.getCallInfo());
        Intent answerIntent = new Intent(context, BootBroadcastReceiver.class);
        answerIntent.setAction("com.connect.call");
        // idsByNumber was filled above, so this extra is the callId of this show.
        answerIntent.putExtra("id", idsByNumber.get(phoneNumber) == null ? callId : idsByNumber.get(phoneNumber));
        answerIntent.putExtra("phoneNumber", phoneNumber);
        // Using the id as request code keeps each notification's PendingIntent apart; answer and
        // hang-up differ by action, and FLAG_UPDATE_CURRENT refreshes the extras of a matching
        // intent.
        views.setOnClickPendingIntent(R.id.ryphone, PendingIntent.getBroadcast(
                context,
                idsByNumber.get(phoneNumber),
                answerIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        Intent hangupIntent = new Intent(context, BootBroadcastReceiver.class);
        hangupIntent.setAction("com.disconnect.call");
        hangupIntent.putExtra("id", idsByNumber.get(phoneNumber) == null ? callId : idsByNumber.get(phoneNumber));
        hangupIntent.putExtra("phoneNumber", phoneNumber);
        views.setOnClickPendingIntent(R.id.notification_phone_status, PendingIntent.getBroadcast(
                context,
                idsByNumber.get(phoneNumber),
                hangupIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        builder.setContent(views);
        builder.setOngoing(true);
        builder.setSmallIcon(R.drawable.call_show_hangup_selector);
        builder.setAutoCancel(false);
        builder.setPriority(Notification.PRIORITY_HIGH);
        manager.notify(callId, builder.build());
    }

    public void cancel(String phoneNumber) {
        NotificationManager manager = managersByNumber.get(phoneNumber);
        Integer id = idsByNumber.get(phoneNumber);
        if (manager != null && id != null) {
            if (handlers != null && handlers.get(id) != null) {
                handlers.get(id).removeCallbacksAndMessages(null);
                handlers.remove(id);
            }
            manager.cancel(id);
            // id is an Integer, so remove drops that value rather than the element at that index.
            activeIds.remove(id);
            // Once ids restart, this id may go to another call, which a later cancel must not reach.
            idsByNumber.remove(phoneNumber);
        }
    }

    /**
     * Called for each new call before its screen opens.
     * Takes down the ongoing notifications of the calls already in progress: the screen that opens
     * next shows those calls itself (in the overlay, or in a fresh notification).
     */
    public static void update(Context context) {
        for (String number : App.callRegistry.getPhoneNumbers()) {
            // Numbers with no notification are skipped inside cancel, because no id is mapped for
            // them.
            CallNotifier.getInstance().cancel(number);
        }
    }




    /**
     * The holder class creates the instance on the first getInstance call.
     */
    private static class SingletonHolder {
        private static CallNotifier instance = new CallNotifier();
    }

    private CallNotifier() {

    }

    public static CallNotifier getInstance() {
        return SingletonHolder.instance;
    }


}

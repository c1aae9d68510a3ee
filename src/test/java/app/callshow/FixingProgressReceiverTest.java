/*
 * Sends the progress view's three local broadcasts and reads the views held by Robolectric's
 * window manager to see what the receiver shows. Each send idles the main looper, so the receiver
 * has handled the intent before anything is checked. Overlay drawing is allowed first, and the
 * receiver is registered before any send.
 */
package app.callshow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FixingProgressReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void send(String action, int percent) {
        // Every action carries the percent extra; hide is sent with 0.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action).putExtra("extra_progress_percent", percent));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> shownTexts() {
        List<String> texts = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof FixingProgressView) {
                // The percent text is the view's first child.
                texts.add(((TextView) ((FixingProgressView) view).getChildAt(0)).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void theProgressViewShowsUpdatesAndHides() {
        ShadowSettings.setCanDrawOverlays(true);
        FixingProgressReceiver.register(context);

        send("com.albenex.callshow.action.show_fixing_progress_view", 33);
        send("com.albenex.callshow.action.update_fixing_progress_percent", 66);
        // Show at 33% then update to 66% leave exactly one view, so an update changes the text
        // instead of adding a window.
        assertEquals(List.of("正在修复权限 66%"), shownTexts());

        send("com.albenex.callshow.action.hide_fixing_progress_view", 0);
        assertEquals(List.of(), shownTexts());
    }
}

/*
 * Checks that SnsShareView's email button does two things: it hands the clicked view to the share
 * callback, and it launches a SENDTO composer whose subject is the app's email title string.
 */
package app.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.albenex.callshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SnsShareViewTest {

    @Test
    public void emailOpensTheComposerAndTheCallbackSeesEveryClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SnsShareView view = new SnsShareView(activity, null);
        // A one-element array lets the lambda store the clicked view, since a lambda can capture
        // only effectively final locals.
        View[] clicked = new View[1];
        view.setShareCallback(v -> clicked[0] = v);

        View email = view.findViewById(R.id.email);
        email.performClick();
        assertSame(email, clicked[0]);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(activity.getString(R.string.call_show_share_email_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}

/*
 * Checks that ToastHelper shows its text in the custom toast layout and, when a new toast is
 * shown, cancels the one it showed before.
 */
package com.albenex.commonui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.callshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastHelperTest {

    @Test
    public void showsTheTextInTheToastLayoutAndCancelsThePreviousToast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToastHelper helper = new ToastHelper();

        helper.showToast(activity, "first");
        // Kept so its cancelled state can be read after the second toast.
        Toast first = ShadowToast.getLatestToast();
        helper.showToast(activity, "second");

        // The text is read from the custom view's toast_text, not from the toast's own message.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("second", text.getText().toString());
        assertTrue(org.robolectric.Shadows.shadowOf(first).isCancelled());
    }
}

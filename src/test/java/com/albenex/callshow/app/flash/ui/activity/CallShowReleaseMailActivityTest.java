/*
 * Robolectric tests for the release-mail screen, driving its views directly and reading the
 * results from shadows. The first test shows that the screen refuses to open the mail composer
 * until the agreement checkbox is ticked, then sends a mail intent whose subject and body come
 * from string resources. The second test follows the link inside the checkbox label to the
 * terms-of-service web page.
 */
package com.albenex.callshow.app.flash.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.albenex.callshow.R;
import com.albenex.callshow.app.webview.CallShowWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.callshow.CallShowUrls;

@RunWith(RobolectricTestRunner.class)
public class CallShowReleaseMailActivityTest {

    @Test
    public void refusesUntilTheTermsAreAcceptedThenOpensTheComposer() {
        CallShowReleaseMailActivity activity = Robolectric.buildActivity(CallShowReleaseMailActivity.class).setup().get();
        CheckBox check = activity.findViewById(R.id.tv_check);
        TextView button = activity.findViewById(R.id.btn_upgrade);

        button.performClick();
        // The toast uses a custom view, so the message is read from its toast_text child rather
        // than from the toast itself.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(activity.getString(R.string.user_not_accept_agreement_tip), toast.getText().toString());
        // Null here means the refused click started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        check.setChecked(true);
        assertTrue(button.isEnabled());
        button.performClick();
        // ACTION_SENDTO with a bare "mailto:" URI leaves the recipient empty, so the mail app asks
        // for one.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals(activity.getString(R.string.share_your_creativity), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.call_show_release_mail_desc), mail.getStringExtra(Intent.EXTRA_TEXT));

        // Unticking must disable the button again, so acceptance is checked both ways.
        check.setChecked(false);
        assertFalse(button.isEnabled());
    }

    @Test
    public void theTermsLinkOpensTheTermsPage() {
        CallShowReleaseMailActivity activity = Robolectric.buildActivity(CallShowReleaseMailActivity.class).setup().get();
        CheckBox check = activity.findViewById(R.id.tv_check);
        Spanned text = (Spanned) check.getText();

        // Only the first clickable span is used; the test assumes the label's first span is the
        // terms link.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(check);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallShowWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(CallShowUrls.getTermsOfServiceUrl(), page.getStringExtra("extra_load_url"));
    }
}

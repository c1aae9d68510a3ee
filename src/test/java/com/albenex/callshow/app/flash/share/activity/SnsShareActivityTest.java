/*
 * Checks the share screen's buttons by reading back, from the shadow activity's queue, the intents
 * they start. Which app buttons appear depends on the packages installed on Robolectric's package
 * manager. Storage is requested before sharing through WhatsApp, and a refusal still sends the
 * text alone.
 */
package com.albenex.callshow.app.flash.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.albenex.callshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.callshow.ApiPaths;

@RunWith(RobolectricTestRunner.class)
public class SnsShareActivityTest {

    @Test
    public void moreOpensTheChooserWithTheLink() {
        // Built with TYPE_EXTRA set to mine.
        SnsShareActivity activity = Robolectric.buildActivity(SnsShareActivity.class,
                new Intent().putExtra("TYPE_EXTRA", "mine")).setup().get();

        activity.findViewById(R.id.more).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text ends with the share link in square brackets on its own line.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n[" + ApiPaths.getShareLink() + "]"));
    }

    @Test
    public void showsOnlyTheInstalledAppsAndSmsCarriesTheText() {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Only com.whatsapp is installed, so its button shows while the messenger button stays
        // hidden.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        SnsShareActivity activity = Robolectric.buildActivity(SnsShareActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.whats_app).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.messeger).getVisibility());

        activity.findViewById(R.id.sms).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains(ApiPaths.getShareLink()));
    }

    @Test
    public void whatsAppAsksForStorageAndSharesTheTextWhenRefused() {
        SnsShareActivity activity = Robolectric.buildActivity(SnsShareActivity.class).setup().get();

        activity.findViewById(R.id.whats_app).performClick();
        // Tapping the WhatsApp button asks for storage with this request code.
        assertEquals(261, shadowOf(activity).getLastRequestedPermission().requestCode);

        // A result of -1 is PERMISSION_DENIED. After a refusal, plain text is sent straight to the
        // com.whatsapp package.
        activity.onRequestPermissionsResult(261, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        Intent text = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", text.getPackage());
        assertEquals("text/plain", text.getType());
    }
}

/*
 * Builds and starts share Intents: a WhatsApp video or text share targeted by package, an SMS
 * composer prefilled through the sms_body extra, and a system chooser for plain text. Video files
 * are exposed through the app's FileProvider with a read grant. The single instance is reached
 * through the static Companion field's getInstance.
 */
package app.callshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares the app's text, or a call-show video, through WhatsApp, SMS or any app the user picks.
 */
public final class ShareManager {
    private static final String WHATSAPP = "com.whatsapp";
    public static final Companion Companion = new Companion();
    private static final ShareManager INSTANCE = new ShareManager();

    private ShareManager() {
    }

    /** The video goes out as a content URI of the app's file provider. */
    public void shareVideoToWhatsApp(Activity activity, String text, String path, String title) {
        // The authority must match the provider declared as the package name plus .fileprovider,
        // and the path must lie in a directory that provider shares; otherwise getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        // setPackage limits delivery to WhatsApp, so without it installed startActivity finds no
        // handler.
        intent.setPackage(WHATSAPP);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Lets WhatsApp read the content URI without a storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    public void shareTextToWhatsApp(Activity activity, String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WHATSAPP);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        activity.startActivity(intent);
    }

    public void shareBySms(Context context, String text) {
        // smsto: with no number opens the composer with the recipient left blank.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        context.startActivity(intent);
    }

    /** A chooser of every app that takes plain text, titled with title. */
    public void shareToOthers(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser wraps the send intent so the user picks an app each time, with title as its
        // heading.
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static final class Companion {
        private Companion() {
        }

        public ShareManager getInstance() {
            return INSTANCE;
        }
    }
}

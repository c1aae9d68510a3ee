/*
 * Two static entry points: one starts a mail composer for one recipient with subject and body, the
 * other hands a URL to CallShowWebActivity.
 */
package app.callshow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.albenex.callshow.app.webview.CallShowWebActivity;

/**
 * Opens a mail composer, or a web page in the app's web screen.
 */
public final class ShareHelper {
    private ShareHelper() {
    }

    public static void sendEmail(Context context, String to, String subject, String body) {
        // The mailto URI carries the recipient, so only mail apps answer ACTION_SENDTO.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(intent);
    }

    public static void openWebPage(Context context, String url) {
        CallShowWebActivity.open(context, url);
    }
}

// Stand-in for LinkRouter (com.xlauncher.link), which no registry serves: it opens an app link such
// as xapplink://com.albenex.callshow/... as a VIEW intent inside the calling app.
package com.xlauncher.link;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class LinkRouter {

    private LinkRouter() {
    }

    /**
     * Returns false when no screen of the app handles the link. newTask starts it in a new task,
     * which a context other than an activity always needs.
     */
    public static boolean open(Context context, String link, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setPackage(context.getPackageName());
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}

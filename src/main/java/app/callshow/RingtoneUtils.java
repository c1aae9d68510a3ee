/*
 * Sets the device's default ringtone, either from a URI string or from an audio file that is first
 * registered in MediaStore. Both paths go through the single RingtoneSetter held in setter and do
 * nothing without write-settings access from PermissionManager. Exceptions are caught and logged
 * only when DEBUG is true.
 */
package app.callshow;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

@KotlinMetadata
public final class RingtoneUtils {

    private static final boolean DEBUG = false;

    private static String TAG = "CallShow.RingtoneManager";

    public static final boolean isDebug() {
        return DEBUG;
    }

    public static final String getTag() {
        return TAG;
    }

    /**
     * Returns quietly when write-settings access is missing or the URI cannot be applied; the
     * caller gets no result.
     */
    public static final void setRingtoneUri(Context context, String uriString) {
        setter.setRingtoneUri(context, uriString);
    }

    /**
     * Returns false without access, when the path is not a regular file, or on a content-resolver
     * exception; otherwise true.
     */
    public static final boolean setRingtoneFile(Context context, String ringtoneFile, String title) {
        return setter.setRingtoneFile(context, ringtoneFile, title);
    }

    @KotlinMetadata
    public static final class RingtoneSetter {

        private RingtoneSetter() {

        }

        public final void setRingtoneUri(Context context, String uriString) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(uriString, "uriString");
            try {
                boolean haveRingtoneSettings = PermissionManager.companion.hasWriteSettingsAccess(context);
                if (!haveRingtoneSettings) {
                    return;
                }
                Uri ringtoneUri = Uri.parse(uriString);
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
            } catch (Exception exception) {
                if (isDebug()) {
                    Log.i(getTag(), "setCallRingtone, exception", exception);
                }
            }
        }

        public final boolean setRingtoneFile(Context context, String ringtoneFile, String title) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(ringtoneFile, "ringtoneFile");
            Intrinsics.checkNotNullParameter(title, "title");
            boolean haveRingtoneSettings = PermissionManager.companion.hasWriteSettingsAccess(context);
            if (!haveRingtoneSettings) {
                return false;
            }

            File file = new File(ringtoneFile);
            if (!file.isFile()) {
                return false;
            }
            ContentValues values = new ContentValues();
            // Columns of the media audio table: _data is the file path, and an empty title falls
            // back to the file name, e.g. "ring.mp3".
            values.put("_data", file.getAbsolutePath());
            values.put("title", !TextUtils.isEmpty(title) ? title : file.getName());
            values.put("mime_type", "audio/*");
            values.put("is_ringtone", true);
            values.put("is_music", true);
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            String BRAND = Build.BRAND;
            // On Samsung devices the ringtone is stored through the internal content URI
            if (StringsKt.contains((CharSequence) BRAND, (CharSequence) "samsung", false)) {
                String uriString = uri.toString();
                Intrinsics.checkNotNullExpressionValue(uriString, "uri.toString()");
                uri = Uri.parse(StringsKt.replace(uriString, "external", "internal", false));
            }

            try {
                // Deleting any row for the same path first keeps repeated calls for one file from
                // leaving duplicate MediaStore entries.
                context.getContentResolver().delete(uri, "_data=?", new String[]{file.getAbsolutePath()});
                Uri newUri = context.getContentResolver().insert(uri, values);
                // A null insert result leaves both the default ringtone and the usingDefault flag
                // unchanged, yet the method still returns true.
                if (newUri != null) {
                    RingtoneState.usingDefault = false;
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                }

                return true;
            } catch (Exception exception) {
                if (isDebug()) {
                    Log.i(getTag(), "setCallRingtone, exception", exception);
                }

                return false;
            }
        }

        public RingtoneSetter(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final RingtoneUtils.RingtoneSetter setter = new RingtoneUtils.RingtoneSetter((DefaultConstructorMarker) null);

    static {
        TAG = "CallShow.RingtoneManager";
    }
}

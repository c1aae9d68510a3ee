/*
 * Runs a contacts lookup for one phone number as a ResultHandler task. The caller supplies a
 * ContactQueryRequest holding a Context and the number. process queries the PhoneLookup filter and
 * delivers a match as a ContactQueryResponse wrapping a CallShowContact through the handler's
 * callback. When the permission is missing, nothing matches or an exception is thrown, no callback
 * fires, so in those cases callers get no reply at all.
 */
package app.callshow;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

public final class ContactQueryTask extends ResultHandler<ContactQueryTask.ContactQueryRequest, ContactQueryTask.ContactQueryResponse> {
    private static final boolean DEBUG = false;
    private static final String TAG = "ContactQueryTask";
    public static final Companion Companion = new Companion();

    // Looks up the display name and photo of the given number in the contacts
    @Override
    protected void process(ContactQueryRequest requestValues) {
        try {
            Context context = requestValues.getContext();
            // Runtime permission checks exist from API 23 (M); below that the permission is
            // granted at install time, so the check is skipped. Without the permission, the method
            // returns silently.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
                if (DEBUG) {
                    Toast.makeText(context,
                            "read_contact permission is not granted! current sdk_int " + Build.VERSION.SDK_INT,
                            Toast.LENGTH_LONG).show();
                }
                return;
            }
            String phoneNumber = requestValues.getPhoneNumber();
            // Uri.encode escapes characters such as + or # so that the whole number forms a single
            // path segment of the filter URI.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            // The projection order fixes the column indexes read below: index 0 is the display
            // name and index 1 the photo URI.
            String[] projection = {"display_name", "photo_uri"};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, "");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // When several contacts share the number, only the first row is used.
                    cursor.moveToFirst();
                    String displayName = cursor.getString(0);
                    String photoUri = cursor.getString(1);
                    CallShowContact contact = new CallShowContact(phoneNumber, displayName, photoUri);
                    ContactQueryResponse response = new ContactQueryResponse(contact);
                    // A missing callback drops the response without an error.
                    ResultHandler.Callback<ContactQueryResponse> callback = getCallback();
                    if (callback != null) {
                        callback.onResult(response);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, "ERROR", e);
            }
        }
    }

    public ContactQueryTask() {
        super();
    }

    /**
     * Carries the found contact to the callback.
     */
    public static final class ContactQueryResponse implements ResultHandler.ResponseValues {
        private CallShowContact contact;

        public final CallShowContact getContact() {
            return contact;
        }

        public ContactQueryResponse(CallShowContact contact) {
            super();
            this.contact = contact;
        }
    }

    /**
     * Input for process: the Context used for the permission check and the content resolver, plus
     * the raw number to look up.
     */
    public static final class ContactQueryRequest implements ResultHandler.RequestValues {
        private final Context context;
        private final String phoneNumber;

        public final Context getContext() {
            return context;
        }

        public final String getPhoneNumber() {
            return phoneNumber;
        }

        public ContactQueryRequest(Context context, String phoneNumber) {
            super();
            this.context = context;
            this.phoneNumber = phoneNumber;
        }
    }

    public static final class Companion {

        private Companion() {
            super();
        }
    }
}

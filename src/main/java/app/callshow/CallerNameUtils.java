/*
 * Formats phone numbers and call durations for display, and resolves the name shown for a caller.
 * That name comes from a contacts lookup and is replaced by "未知电话" when the lookup finds nothing
 * or the name is all digits, by "未知号码" for an empty number, or by a PhoneLocator label when the
 * locator gives a label and no city.
 */
package app.callshow;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CallerNameUtils {

    /**
     * Only 11-character strings are split 3-4-4, e.g. "12345678901" becomes "123 4567 8901"; any
     * other length, as well as null or empty input, is returned unchanged.
     */
    public static String formatPhoneNumber(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (phoneNumber.length() == 11) {
                phoneNumber = phoneNumber.substring(0, 3) + " " + phoneNumber.substring(3, 7) + " " + phoneNumber.substring(7);
            }
        }

        return phoneNumber;
    }

    /**
     * Spaces are removed before matching, so "123 456" counts as numeric; because the pattern
     * allows zero digits, a string of only spaces also counts as numeric.
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        str = str.replaceAll(" ", "");
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        if (!matcher.matches()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * If name is numeric, return "未知电话" or else return name
     *
     * @param name source name
     */
    public static String unknownIfNumeric(String name) {
        return isNumeric(name) ? "未知电话" : name;
    }


    public static String lookupDisplayName(Context context, String phoneNumber) {
        String name = "未知电话";
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber.replaceAll(" ", "")));
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                }
                cursor.close();
            }
        } catch (Exception e) {
        }

        // A contact name made only of digits is treated as having no name.
        name = CallerNameUtils.unknownIfNumeric(name);
        // An empty number overrides whatever name was found.
        if(TextUtils.isEmpty(phoneNumber.replaceAll(" ", ""))){
            name = "未知号码";
        }
        CallCounters phoneInfo = PhoneLocator.getInstance().getPhoneInfo(phoneNumber.replaceAll(" ", ""));
        if(phoneInfo == null){
            return name;
        }else if(phoneInfo.cityResId == 0 && phoneInfo.labelResId != 0){
            name = context.getString(phoneInfo.labelResId);
        }
        return name;
    }


    /**
     * e.g. 125 gives "02:05"; minutes are not wrapped into hours, so 6000 gives "100:00".
     */
    public static String formatDuration(int duration) {
        int minute = duration / 60;
        int second = duration % 60;

        return (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second);
    }
}

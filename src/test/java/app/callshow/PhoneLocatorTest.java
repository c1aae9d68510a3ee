/*
 * Checks phone-number placement and caller naming against the telinfo.db that PhoneLocator
 * installs. label resolves a number through getPhoneInfo to either its city resource or its label
 * resource and then reads the string. One test writes a bad table into the installed database to
 * check queryIntAt's fallback to 0. Another registers a contacts provider so that CallerNameUtils
 * can prefer a contact over a service name.
 */
package app.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import com.albenex.callshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneLocatorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private String label(String number, boolean city) {
        CallCounters info = PhoneLocator.getInstance().getPhoneInfo(number);
        // A resource id of 0 marks a missing entry, which label returns as null instead of looking
        // up a string.
        int res = city ? info.cityResId : info.labelResId;
        return res == 0 ? null : context.getString(res);
    }

    @Test
    public void placesNumbersFromTheInstalledDatabase() {
        // The first lookup installs telinfo.db from the assets, with no storage permission asked.
        assertEquals("城市0101", label("13912345678", true));
        assertEquals("中国移动", label("13912345678", false));
        // A number can have a carrier but no city: 13900001234 still gets 中国移动 as its label, yet
        // its city id is 0.
        assertNull(label("13900001234", true));
        assertEquals("中国移动", label("13900001234", false));
        assertEquals("城市3106", label("13000001234", true));
        // Landline numbers are placed by area code, both three-digit (010) and four-digit (0571).
        assertEquals("区号010", label("01012345678", false));
        assertEquals("区号0571", label("057112345678", false));
        assertEquals("中国移动客服", label("10086", false));
        // A prefix absent from the database and a number written with dashes both give null info,
        // not an empty CallCounters.
        assertNull(PhoneLocator.getInstance().getPhoneInfo("17012345678"));
        assertNull(PhoneLocator.getInstance().getPhoneInfo("139-1234-5678"));
    }

    @Test
    public void aMalformedRowReadsAsNoCity() {
        // getInstance runs first so that telinfo.db exists at the cache path before the test opens
        // it for writing.
        PhoneLocator.getInstance();
        String path = CachePaths.buildDirPath(context, "db", true) + "telinfo.db";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        // The table's only row has a NULL Name; queryIntAt must read 0 both for it and for a table
        // that does not exist, instead of throwing.
        db.execSQL("CREATE TABLE Bad(Name TEXT)");
        db.execSQL("INSERT INTO Bad(Name) VALUES(NULL)");
        db.close();
        assertEquals(0, TelInfoDatabase.getInstance().queryIntAt("Bad", 0));
        assertEquals(0, TelInfoDatabase.getInstance().queryIntAt("Missing", 0));
    }

    @Test
    public void callerNameIsTheContactElseTheServiceName() {
        // Registers Contacts under the contacts authority, so lookupDisplayName's query reaches
        // it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The provider matches only the bare digits, so the spaced number must reach it without
        // spaces. 10086 has no contact and falls back to the service name, and a number with no
        // placement gets the unknown-caller text.
        assertEquals("张三", CallerNameUtils.lookupDisplayName(context, "139 1234 5678"));
        assertEquals("中国移动客服", CallerNameUtils.lookupDisplayName(context, "10086"));
        assertEquals("未知电话", CallerNameUtils.lookupDisplayName(context, "17012345678"));
    }

    /**
     * Answers every query with the caller's projection and adds one row only when the last path
     * segment is exactly 13912345678; the name fills the first projected column.
     */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getLastPathSegment().equals("13912345678")) cursor.addRow(new Object[]{"张三"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}

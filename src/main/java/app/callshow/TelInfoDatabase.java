/*
 * Opens the bundled telinfo.db once per process and reads integer values from it by row position.
 * The singleton constructor first has TelInfoDbInstaller copy the asset into the db cache
 * directory, so the open below finds the copied file. Failures are swallowed: if opening throws,
 * database stays null and every query returns 0.
 */
package app.callshow;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class TelInfoDatabase {

    private static TelInfoDatabase instance;
    private SQLiteDatabase database = null;

    private TelInfoDatabase() {
        Context context = AppContextHolder.getContext();
        TelInfoDbInstaller.installDatabase(context);
        String dir = CachePaths.buildDirPath(context, "db", true);
        String path = dir + File.separator + "telinfo.db";
        try {
            // openOrCreateDatabase creates an empty database when no file was copied; later
            // queries on it then throw, are caught, and return 0.
            database = SQLiteDatabase.openOrCreateDatabase(path, null);
        } catch (Exception e) {
        }
    }

    public static TelInfoDatabase getInstance() {
        if (instance == null) {
            instance = new TelInfoDatabase();
        }
        return instance;
    }

    // Reads the "Name" column of the row at the given position as an int, 0 if there is none
    public int queryIntAt(String tableName, int index) {
        if (database == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            int i = 0;
            // Reads the whole table and walks it row by row; index 0 is the first row in the
            // cursor's order, so index 2 returns the third row's Name.
            cursor = database.query(tableName, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                if (i == index) {
                    int nameIndex = cursor.getColumnIndex("Name");
                    String name = cursor.getString(nameIndex);
                    // Name is read as text and parsed. A non-numeric value throws
                    // NumberFormatException, which is caught, giving 0, so a stored 0 and a miss
                    // return the same value.
                    return Integer.valueOf(name);
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
}

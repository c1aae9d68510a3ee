/*
 * Room entity for the purchase table, plus a helper that builds a row and inserts it on a bolts
 * background thread through the app database's DAO.
 */
package app.callshow;

import android.content.Context;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.albenex.callshow.app.flash.db.CallShowDbProvider;

import bolts.Task;

/**
 * A row of table purchase: whether a locked call show was unlocked (paid 1) and until when.
 */
@Entity(tableName = "purchase")
public class PaidExpiry {

    @PrimaryKey
    public int id;
    public int paid;
    @ColumnInfo(name = "expire_timestamp")
    public long expireTimestamp;

    /**
     * Writes the row off the main thread, which Room refuses.
     */
    public static void save(Context context, int id, int paid, long expireTimestamp) {
        // The application context is kept so the background task holds no Activity. The insert
        // runs later, so save returns before the row is written and reports no outcome to the
        // caller.
        final Context appContext = context.getApplicationContext();
        final PaidExpiry purchase = new PaidExpiry();
        purchase.id = id;
        purchase.paid = paid;
        purchase.expireTimestamp = expireTimestamp;
        Task.callInBackground(() -> CallShowDbProvider.getDatabase(appContext).getDao().insertPurchase(purchase));
    }
}

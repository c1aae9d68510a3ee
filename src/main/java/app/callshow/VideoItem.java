/*
 * Room entity and server model for a call show, keyed and uniquely indexed by id.
 */
package app.callshow;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A call show as the server sends it, and a row of table c_s_v (the shows applied). The fields
 * marked @Ignore are set on the device (the fake caller of the preview, the kind of page).
 */
@Entity(tableName = "c_s_v", indices = {@Index(value = "id", unique = true)})
public class VideoItem {

    @PrimaryKey
    public int id;
    public String title;
    public int uid;
    @ColumnInfo(name = "nick_name")
    public String nickName;
    public String size;
    /** The video. */
    @ColumnInfo(name = "source_url")
    public String sourceUrl;
    /** The preview image. */
    @ColumnInfo(name = "s_img")
    public String sImg;
    /** 1: applying it needs an unlock. */
    @ColumnInfo(name = "lock_type")
    public int lockType;

    // Room ignores these fields, and Gson skips transient fields by default, so their values exist
    // only in memory on the device.
    @Ignore
    public transient String mUserName;
    @Ignore
    public transient int mPortraitRes;
    @Ignore
    public transient String mPhoneNumber;
    @Ignore
    public transient MediaType fragmentType = MediaType.TYPE_VIDEO;

}

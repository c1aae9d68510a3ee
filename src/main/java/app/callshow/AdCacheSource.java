package app.callshow;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.google.flatbuffers.Table;

/**
 * The flatbuffers table of one ad cache record, which AdCacheEntry reads. Fields in slot order:
 * unitKey (string), count (int), impressions (int), expireTime (long), indexes ([int]).
 */
public final class AdCacheSource extends Table {
    public static AdCacheSource getRootAsAdCacheSource(ByteBuffer bb) {
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return new AdCacheSource().init(bb.getInt(bb.position()) + bb.position(), bb);
    }

    public AdCacheSource init(int i, ByteBuffer bb) {
        __reset(i, bb);
        return this;
    }

    public String unitKey() {
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public int count() {
        int o = __offset(6);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public int impressions() {
        int o = __offset(8);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public long expireTime() {
        int o = __offset(10);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    public int indexes(int j) {
        int o = __offset(12);
        return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0;
    }

    public int indexesLength() {
        int o = __offset(12);
        return o != 0 ? __vector_len(o) : 0;
    }
}

/*
 * Wraps a FlatBuffers buffer as its root table and reads one int field from it.
 */
package app.callshow;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.google.flatbuffers.Table;

public class BufferTable extends Table {
    public static BufferTable getRootAsTable(ByteBuffer bb) {
        return getRootAs(bb, new BufferTable());
    }

    public static BufferTable getRootAs(ByteBuffer bb, BufferTable obj) {
        bb.order(ByteOrder.LITTLE_ENDIAN);
        // FlatBuffers data is little-endian and begins with the root table's offset relative to
        // the buffer position, e.g. position 8 holding 12 puts the table at 20.
        return obj.init(bb.getInt(bb.position()) + bb.position(), bb);
    }

    public BufferTable init(int _i, ByteBuffer _bb) {
        __reset(_i, _bb);
        return this;
    }

    /**
     * Reads the int field at vtable offset 4. Returns 0 when __offset reports 0.
     */
    public int getValue() {
        int offset = __offset(4);
        return offset != 0 ? this.bb.getInt(offset + this.bb_pos) : 0;
    }
}

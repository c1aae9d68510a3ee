package app.callshow;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FlatBufferTable extends BufferTable {

    public static FlatBufferTable fromBuffer(ByteBuffer bb) {
        return parse(bb, new FlatBufferTable());
    }

    public static FlatBufferTable parse(ByteBuffer bb, FlatBufferTable table) {
        // Little-endian. The int at the current position is the root table's offset, relative to
        // that position.
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return table.init(bb.getInt(bb.position()) + bb.position(), bb);
    }

    public FlatBufferTable init(int i, ByteBuffer bb) {
        __reset(i, bb);
        return this;
    }

    public int readIntField4() {
        int o = this.__offset(4);
        // A zero offset means the field is absent, and 0 is returned as the default.
        return o != 0 ? this.bb.getInt(o + this.bb_pos) : 0;
    }

    public int readIntField6() {
        int o = this.__offset(6);
        return o != 0 ? this.bb.getInt(o + this.bb_pos) : 0;
    }

}

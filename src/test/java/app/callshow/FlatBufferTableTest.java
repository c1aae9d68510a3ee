/*
 * Builds small two-int FlatBuffer tables, either field optionally left out, and checks
 * FlatBufferTable's readers and BufferTable's root accessor against them.
 */
package app.callshow;

import static org.junit.Assert.assertEquals;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

import org.junit.Test;

public class FlatBufferTableTest {

    private static ByteBuffer table(Integer first, Integer second) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        builder.startTable(2);
        if (first != null) {
            // Slot 0 lies at vtable offset 4 and slot 1 at 6, the offsets the two readers are
            // named for. A value equal to the default 0 would not be written.
            builder.addInt(0, first, 0);
        }
        if (second != null) {
            builder.addInt(1, second, 0);
        }
        builder.finish(builder.endTable());
        return builder.dataBuffer();
    }

    @Test
    public void readsTheIntFieldsOfTheRootTableAndZeroForAnAbsentOne() {
        FlatBufferTable table = FlatBufferTable.fromBuffer(table(7, 9));
        assertEquals(7, table.readIntField4());
        assertEquals(9, table.readIntField6());
        assertEquals(7, BufferTable.getRootAsTable(table(7, 9)).getValue());

        // With slot 0 absent, its reader falls back to 0.
        assertEquals(0, FlatBufferTable.fromBuffer(table(null, 9)).readIntField4());
    }
}

package app.callshow;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JavaObjectTypeTest {

    @Test
    public void aPrimitiveGivesItsWrapperAndAnyOtherClassItself() {
        assertEquals(Integer.class, JavaObjectTypeKtKt.getJavaObjectType(new KClassRef<>(int.class)));
        assertEquals(Void.class, JavaObjectTypeKtKt.getJavaObjectType(new KClassRef<>(void.class)));
        assertEquals(String.class, JavaObjectTypeKtKt.getJavaObjectType(new KClassRef<>(String.class)));
    }
}

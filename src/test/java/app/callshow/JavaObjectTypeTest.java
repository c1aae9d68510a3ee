/*
 * Calls the Kotlin getJavaObjectType helper from Java. A KClass for int maps to Integer, one for
 * void maps to Void, and a reference class maps to itself.
 */
package app.callshow;

import static org.junit.Assert.assertEquals;

import kotlin.jvm.JvmClassMappingKt;
import org.junit.Test;

public class JavaObjectTypeTest {

    @Test
    public void aPrimitiveGivesItsWrapperAndAnyOtherClassItself() {
        assertEquals(Integer.class, JavaObjectTypeKt.getJavaObjectType(JvmClassMappingKt.getKotlinClass(int.class)));
        assertEquals(Void.class, JavaObjectTypeKt.getJavaObjectType(JvmClassMappingKt.getKotlinClass(void.class)));
        assertEquals(String.class, JavaObjectTypeKt.getJavaObjectType(JvmClassMappingKt.getKotlinClass(String.class)));
    }
}

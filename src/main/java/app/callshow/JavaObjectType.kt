/*
 * Resolves the Java class behind a KClass and swaps a primitive class for its wrapper, so the
 * result names a reference type. A KClass of any other implementation fails with
 * ClassCastException at the first cast.
 */
package app.callshow

import java.lang.Boolean as JavaBoolean
import java.lang.Byte as JavaByte
import java.lang.Double as JavaDouble
import java.lang.Float as JavaFloat
import java.lang.Long as JavaLong
import java.lang.Short as JavaShort
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

/**
 * Returns the boxed wrapper for primitive classes, for example int becomes java.lang.Integer.
 * Other classes are returned unchanged. The receiver must be a ClassBasedDeclarationContainer.
 */
@Suppress("UNCHECKED_CAST")
val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() {
        val jClass = (this as ClassBasedDeclarationContainer).jClass
        // Every class that is not primitive, arrays included, returns here, before the name
        // lookup.
        if (!jClass.isPrimitive) return jClass as Class<T>
        // The lookup keys on Class.getName, which for a primitive class is its keyword. For
        // example, the class named "long" gives java.lang.Long, and "void" gives java.lang.Void.
        return when (jClass.name) {
            "boolean" -> JavaBoolean::class.java
            "byte" -> JavaByte::class.java
            "char" -> Character::class.java
            "short" -> JavaShort::class.java
            "int" -> Integer::class.java
            "float" -> JavaFloat::class.java
            "long" -> JavaLong::class.java
            "double" -> JavaDouble::class.java
            "void" -> Void::class.java
            else -> jClass as Class<T>
        } as Class<T>
    }

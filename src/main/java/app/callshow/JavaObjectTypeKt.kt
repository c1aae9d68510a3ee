package app.callshow

/**
 * Returns the boxed wrapper for primitive classes, for example int becomes java.lang.Integer.
 * Other classes are returned unchanged. The receiver must be a KClassRef.
 */
@Suppress("UNCHECKED_CAST")
val <T : Any> TypeReference<T>.javaObjectType: Class<T>
    get() {
        val jClass = (this as KClassRef).jClass
        if (!jClass.isPrimitive) return jClass as Class<T>
        return when (jClass.name) {
            "boolean" -> java.lang.Boolean::class.java
            "byte" -> java.lang.Byte::class.java
            "char" -> java.lang.Character::class.java
            "short" -> java.lang.Short::class.java
            "int" -> java.lang.Integer::class.java
            "float" -> java.lang.Float::class.java
            "long" -> java.lang.Long::class.java
            "double" -> java.lang.Double::class.java
            "void" -> Void::class.java
            else -> jClass as Class<T>
        } as Class<T>
    }

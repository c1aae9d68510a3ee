package app.callshow

/**
 * A reference to the type T, the receiver of javaObjectType.
 */
interface TypeReference<T : Any>

/**
 * A TypeReference that holds the Java class of T.
 */
class KClassRef<T : Any>(val jClass: Class<T>) : TypeReference<T>

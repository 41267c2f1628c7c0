package app.reflect

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
public val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() {
        // Only class-backed KClass instances work here; any other implementation throws
        // ClassCastException.
        val thisJClass = (this as ClassBasedDeclarationContainer).jClass
        // Non-primitive classes come back unchanged, and wrappers map to themselves. Int::class
        // (primitive int) becomes java.lang.Integer.
        if (!thisJClass.isPrimitive) return thisJClass as Class<T>
        // primitive classes are replaced by their wrapper classes
        return when (thisJClass.name) {
            "double" -> java.lang.Double::class.java
            "int" -> java.lang.Integer::class.java
            "byte" -> java.lang.Byte::class.java
            "char" -> java.lang.Character::class.java
            "long" -> java.lang.Long::class.java
            "void" -> java.lang.Void::class.java
            "boolean" -> java.lang.Boolean::class.java
            "float" -> java.lang.Float::class.java
            "short" -> java.lang.Short::class.java
            else -> thisJClass
        } as Class<T>
    }

/*
 * Resolves a KClass to the Java class used for its boxed values: reference classes pass through,
 * and primitive classes are swapped for their java.lang wrappers by name, so Int::class, whose
 * class is the primitive int, yields java.lang.Integer.
 */
package app.reflect

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass
import java.lang.Boolean as JavaBoolean
import java.lang.Byte as JavaByte
import java.lang.Character as JavaCharacter
import java.lang.Double as JavaDouble
import java.lang.Float as JavaFloat
import java.lang.Integer as JavaInteger
import java.lang.Long as JavaLong
import java.lang.Short as JavaShort
import java.lang.Void as JavaVoid

@Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
public val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() {
        // The cast throws ClassCastException for a KClass that is not class-backed.
        val thisJClass = (this as ClassBasedDeclarationContainer).jClass
        // Array classes are not primitive, so IntArray::class is returned as is.
        if (!thisJClass.isPrimitive) return thisJClass as Class<T>
        // primitive classes are replaced by their wrapper classes
        return when (thisJClass.name) {
            "double" -> JavaDouble::class.java
            "int" -> JavaInteger::class.java
            "byte" -> JavaByte::class.java
            "char" -> JavaCharacter::class.java
            "long" -> JavaLong::class.java
            "void" -> JavaVoid::class.java
            "boolean" -> JavaBoolean::class.java
            "float" -> JavaFloat::class.java
            "short" -> JavaShort::class.java
            else -> thisJClass
        } as Class<T>
    }

package app.reflect;

import static org.junit.Assert.assertEquals;

import kotlin.jvm.internal.Reflection;

import org.junit.Test;

public class JvmClassMappingTest {

   /**
    * Goes through the Kotlin class object, so the result is the boxed type Kotlin code would see.
    */
   private static Class<?> objectType(Class<?> type) {
      return JvmClassMappingKt.getJavaObjectType(Reflection.getOrCreateKotlinClass(type));
   }

   @Test
   public void primitivesMapToWrappersAndOtherClassesToThemselves() {
      Class<?>[][] pairs = {
         {double.class, Double.class}, {int.class, Integer.class}, {byte.class, Byte.class},
         {char.class, Character.class}, {long.class, Long.class}, {void.class, Void.class},
         {boolean.class, Boolean.class}, {float.class, Float.class}, {short.class, Short.class},
         {Integer.class, Integer.class}, {String.class, String.class},
      };
      for (Class<?>[] pair : pairs) {
         // Primitives, void included, map to their wrappers, while Integer and String come back
         // unchanged.
         assertEquals(pair[1], objectType(pair[0]));
      }
   }
}

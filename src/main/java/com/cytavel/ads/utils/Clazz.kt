/*
 * Reflection helpers that read a class from generic type information.
 */
package com.cytavel.ads.utils

import java.lang.reflect.Field
import java.lang.reflect.ParameterizedType

object Clazz {

    fun <T> getClass(t: Any): Class<T> {
        // Returns the first type argument of the superclass, and the cast throws when the
        // superclass is not parameterized.
        val genericSuperclass = t.javaClass.genericSuperclass as ParameterizedType
        return genericSuperclass.getActualTypeArguments()[0] as Class<T>
    }

    fun <T> getFiledClazz(field: Field): Class<T> {
        // Works only when the field's declared type is a plain class; a parameterized type makes
        // this cast throw.
        return field.genericType as Class<T>
    }
}

package com.teldatro.cti.utils

import com.teldatro.cti.annotation.CTIEventMethod
import com.teldatro.cti.annotation.CTIEventTarget
import com.teldatro.cti.handler.model.CTIMethodInfo
import com.teldatro.cti.handler.model.CTITargetInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * Reads a target class's CTI annotations once: its alias (@CTIEventTarget) and its methods by
 * their aliases (@CTIEventMethod, its superclasses' too); a class without the target annotation
 * has none.
 */
object AnnotationUtils {

    private val targets = ConcurrentHashMap<Class<*>, CTITargetInfo>()

    fun parseAnnotations(clazz: Class<*>?): CTITargetInfo? {
        if (clazz == null) {
            return null
        }
        targets[clazz]?.let { return it }
        val alias = clazz.getAnnotation(CTIEventTarget::class.java)?.alias ?: return null
        val methods = HashMap<String, CTIMethodInfo>()
        var current: Class<*>? = clazz
        while (current != null && current != Any::class.java) {
            for (method in current.declaredMethods) {
                val methodAlias = method.getAnnotation(CTIEventMethod::class.java)?.alias ?: continue
                // A subclass's method of the same alias wins over its superclass's.
                if (!methods.containsKey(methodAlias)) {
                    method.isAccessible = true
                    methods[methodAlias] = CTIMethodInfo().also {
                        it.alias = methodAlias
                        it.method = method
                    }
                }
            }
            current = current.superclass
        }
        val info = CTITargetInfo().also {
            it.targetClass = clazz
            it.targetAlias = alias
            it.methods = methods
        }
        targets[clazz] = info
        return info
    }
}

package com.cytavel.magiccube.model

import com.cytavel.magiccube.model.property.BooleanProperty
import com.cytavel.magiccube.model.property.IntProperty
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.BaseParser
import kotlin.reflect.KClass

/**
 * Registers, for the parser, every field of the class and its super classes marked String-, Int- or
 * BooleanProperty, keyed by the field's name.
 */
fun scanProperty(clazz: KClass<*>, parser: BaseParser<*>) {
    val map = HashMap<String, PropertyModel>()
    var c: Class<*>? = clazz.java
    while (c != null && c != Any::class.java) {
        for (field in c.declaredFields) {
            val type = when {
                field.isAnnotationPresent(StringProperty::class.java) -> PropertyModel.TYPE_STRING
                field.isAnnotationPresent(IntProperty::class.java) -> PropertyModel.TYPE_INT
                field.isAnnotationPresent(BooleanProperty::class.java) -> PropertyModel.TYPE_BOOLEAN
                else -> continue
            }
            field.isAccessible = true
            // A subclass field of the same name wins over the super class's.
            if (!map.containsKey(field.name)) map[field.name] = PropertyModel(field.name, type, field)
        }
        c = c.superclass
    }
    BaseParser.propertyMaps[parser] = map
}

@JvmName("scanPropertyOf")
fun KClass<*>.scanProperty(parser: BaseParser<*>) = scanProperty(this, parser)

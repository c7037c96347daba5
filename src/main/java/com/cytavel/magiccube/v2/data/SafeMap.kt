/*
 * Wraps one untyped value and reads it leniently as text, number, boolean, map or list, giving
 * null when the value does not fit. Numeric reads convert Number values directly and parse
 * anything else from its string form. safeInvoke logs and turns into null any exception thrown
 * during number or boolean conversion. The as and Value methods only delegate to the matching
 * getters.
 */
package com.cytavel.magiccube.v2.data

class SafeMap(val value:Any?) {

    companion object{
        fun toNumber(map:SafeMap):Number?{
            return map.asNumber()
        }
    }

    // Runs the conversion and returns null if it throws
    private fun <T>safeInvoke(block:()->T?):T?{
        return try {
            block()
        }catch (t:Throwable){
            com.cytavel.magiccube.v2.log.Logger2.logException(t)
            null
        }
    }

    private fun asNumber(): Number? {
        return value as? Number
    }

    /**
     * A non-string value uses its toString, so a list or map comes back as its text form.
     */
    fun getString(): String?{
        return value?.run {
            when(this){
                is String -> this
                else -> this.toString()
            }
        }
    }

    fun getLong():Long?{
        return safeInvoke {
            // Numbers are narrowed directly, so a Double 3.9 gives 3, while the string "4.2" gives
            // null because toLongOrNull rejects it.
            if(value is Number){
                toNumber(this)?.toLong()
            }else{
                getString()?.toLongOrNull()
            }
        }
    }
    fun getInt():Int?{
        return safeInvoke {
            if(value is Number){
                toNumber(this)?.toInt()
            }else{
                getString()?.toIntOrNull()
            }
        }
    }
    fun getFloat():Float?{
        return safeInvoke {
            if(value is Number){
                toNumber(this)?.toFloat()
            }else{
                getString()?.toFloatOrNull()
            }
        }
    }

    fun getBoolean():Boolean?{
        return safeInvoke {
            // Text gives true only for "true" in any letter case; anything else, including "1",
            // gives false, and a null value gives null.
            if(value is Boolean) value
            else getString()?.toBoolean()
        }
    }

    fun getMap():Map<*,*>?{
        return value as? Map<*,*>
    }

    fun getList():List<*>?{
        return if(value is List<*>) value else null
    }

    fun getHashMap():HashMap<*,*>?{
        return value as? HashMap<*,*>
    }

    fun asString(): String? = getString()

    fun asBoolean(): Boolean? = getBoolean()

    fun asInt(): Int? = getInt()

    fun asFloat(): Float? = getFloat()

    fun asLong(): Long? = getLong()

    fun stringValue(): String? = getString()

    fun longValue(): Long? = getLong()

    fun asMap(): Map<*, *>? = getMap()

    fun asObject(): Any? = value

    override fun toString(): String {
        return "<SafeMap:$value>"
    }

}

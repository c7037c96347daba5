/*
 * JSONObject whose put overloads catch any Throwable, print it and return this unchanged, so
 * chained puts keep going. For example, put("x", Double.NaN) makes JSONObject reject the
 * non-finite number, and "x" is simply not written.
 */
package com.cytavel.advertbundle.interact.page

import org.json.JSONObject

class SafeJSONObject : JSONObject() {
    override fun put(name: String, value: Int): JSONObject {
        return try {
            super.put(name, value)
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
            this
        }
    }

    override fun put(name: String, value: Long): JSONObject {
        return try {
            super.put(name, value)
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
            this
        }
    }

    override fun put(name: String, value: Double): JSONObject {
        return try {
            super.put(name, value)
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
            this
        }
    }

    override fun put(name: String, value: Boolean): JSONObject {
        return try {
            super.put(name, value)
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
            this
        }
    }

    /**
     * The same guard applies to arbitrary values, including non-finite Numbers passed as objects.
     */
    override fun put(name: String, value: Any?): JSONObject {
        return try {
            super.put(name, value)
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
            this
        }
    }
}

/*
 * Contract for turning any object into its JSON text form.
 */
package com.cytavel.configcenterclient

interface JsonSerializer {

    fun serialize(src: Any): String

}

/*
 * Declares a singleton object with no state or methods.
 */
package com.cytavel.poi.data.repo

object SharedHolder {
}

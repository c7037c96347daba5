/*
 * Declares an empty singleton object with no members or state.
 */
package com.cytavel.middle.poi_bundle.utils

object SharedHelper

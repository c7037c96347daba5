/*
 * Declares an internal singleton object that has no members or state.
 */
package com.cytavel.hb.web.hybridui.core

internal object NativeViewCommands {
}

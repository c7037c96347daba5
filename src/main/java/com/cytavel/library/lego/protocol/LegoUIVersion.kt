package com.cytavel.library.lego.protocol

/** The UI version a module entity names (a module without one is drawn as version 1). */
enum class LegoUIVersion(val version: String) {
    VERSION_1("1")
}

package com.cytavel.jsonpatch

/** Readings of a patch that JsonPatch may be asked to allow; the code names none of them. */
enum class CompatibilityFlags

package com.cytavel.bundlelibrary.phWeb.debug

/** One line of a debug tab: a setting's key, its value now and what it is for. */
class ConfigItem(val key: String, val value: Any?, val desc: String)

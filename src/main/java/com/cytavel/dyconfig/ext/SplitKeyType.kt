package com.cytavel.dyconfig.ext

/**
 * What a config item is split by ([com.cytavel.dyconfig.bean.DyConfigBean.splitKeyType]): a USER
 * item holds the signed-in user's value and is dropped at logout.
 */
enum class SplitKeyType(val code: String) {
    USER("USER"),
}

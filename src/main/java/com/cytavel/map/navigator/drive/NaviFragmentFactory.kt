package com.cytavel.map.navigator.drive

/** The drive navigation screen's fragment. */
object NaviFragmentFactory {
    fun createFragment(): HLCarNaviBaseFragment = HLCarNaviFragment.newInstance()
}

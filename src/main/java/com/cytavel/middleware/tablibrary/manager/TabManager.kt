package com.cytavel.middleware.tablibrary.manager

import android.content.Context
import com.cytavel.middleware.tablibrary.entity.TabSkinData
import com.cytavel.middleware.tablibrary.listener.TabChangeListener
import com.cytavel.middleware.tablibrary.listener.TabRegister
import com.cytavel.middleware.tablibrary.listener.TabSelectionListener
import com.cytavel.middleware.tablibrary.listener.TabStateListener
import com.cytavel.middleware.tablibrary.tabconfig.TabInfoDraft
import com.cytavel.middleware.tablibrary.tabconfig.TabRegisterData
import com.cytavel.middleware.tablibrary.util.TabInfoCache
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The bottom tabs that the modules register (in the order of their index), the selected one, the
 * tab bar's skin and the listeners of tab changes, home scrolls and config refreshes.
 */
class TabManager private constructor() {

    private val registers = CopyOnWriteArrayList<TabRegister>()
    private val changeListeners = CopyOnWriteArrayList<TabChangeListener>()
    private val selectionListeners = CopyOnWriteArrayList<TabSelectionListener>()
    private val stateListeners = CopyOnWriteArrayList<TabStateListener>()
    private val skinData = TabSkinData()
    private var currentRegister: TabRegister? = null

    /**
     * Adds a tab; a tab registered again under the same tag keeps its place and callback and
     * takes the new data.
     */
    fun addTab(data: TabRegisterData) {
        val existing = getTabRegister(data.tag)
        if (existing != null) {
            existing.data = data
        } else {
            registers.add(TabRegister(data))
        }
        val sorted = registers.sortedBy { it.data.index }
        registers.clear()
        registers.addAll(sorted)
    }

    fun getTabRegister(tag: String?): TabRegister? = registers.firstOrNull { it.data.tag == tag }

    fun getTab(tag: String?): TabRegister? = getTabRegister(tag)

    fun getRegisters(): List<TabRegister> = registers

    fun getTabRegisters(): List<TabRegister> = registers

    fun getIndexByPosition(position: Int): Int = registers.indexOfFirst { it.data.index == position }

    fun getRegisterByPosition(position: Int): TabRegister? = registers.firstOrNull { it.data.index == position }

    fun getIndexByTag(tag: String?): Int = registers.indexOfFirst { it.data.tag == tag }

    fun getRegisterByTag(tag: String?): TabRegister? = getTabRegister(tag)

    fun getCurrentTabRegister(): TabRegister? = currentRegister

    fun setCurrentRegister(register: TabRegister?) {
        currentRegister = register
    }

    fun getSkinData(): TabSkinData = skinData

    fun getTabSkinData(): TabSkinData = skinData

    fun getChangeListeners(): List<TabChangeListener> = changeListeners

    fun addChangeListener(listener: TabChangeListener) {
        changeListeners.add(listener)
    }

    fun setTabSelectListener(listener: TabChangeListener) {
        addChangeListener(listener)
    }

    fun addSelectionListener(listener: TabSelectionListener) {
        selectionListeners.add(listener)
    }

    fun addStateListener(listener: TabStateListener) {
        stateListeners.add(listener)
    }

    /**
     * A tab was tapped: the guide it showed (bubble, red point or picture shown once) counts as
     * seen.
     */
    fun dispatchTabClick(context: Context, draft: TabInfoDraft) {
        TabInfoCache.markGuidShown(context, draft.tabName)
    }

    companion object {
        private val instance = TabManager()

        @JvmStatic
        fun getInstance(): TabManager = instance
    }
}

package com.cytavel.middleware.tablibrary.manager;

import android.content.Context;

import com.cytavel.middleware.tablibrary.entity.TabSkinData;
import com.cytavel.middleware.tablibrary.listener.TabChangeListener;
import com.cytavel.middleware.tablibrary.listener.TabRegister;
import com.cytavel.middleware.tablibrary.listener.TabSelectionListener;
import com.cytavel.middleware.tablibrary.listener.TabStateListener;
import com.cytavel.middleware.tablibrary.tabconfig.TabInfoDraft;
import com.cytavel.middleware.tablibrary.tabconfig.TabRegisterData;
import com.cytavel.middleware.tablibrary.util.TabInfoCache;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bottom tabs that the modules register (in the order of their index), the selected one, the
 * tab bar's skin and the listeners of tab changes, home scrolls and config refreshes. A tag or
 * position with no tab gives null (or -1 for an index).
 */
public class TabManager {

    private static final TabManager INSTANCE = new TabManager();

    private final CopyOnWriteArrayList<TabRegister> registers = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<TabChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<TabSelectionListener> selectionListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<TabStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final TabSkinData skinData = new TabSkinData();
    private volatile TabRegister currentRegister;

    public static TabManager getInstance() {
        return INSTANCE;
    }

    /**
     * Adds a tab; a tab registered again under the same tag keeps its place and callback and takes
     * the new data.
     */
    public synchronized void addTab(TabRegisterData data) {
        TabRegister existing = getTabRegister(data.getTag());
        if (existing != null) {
            existing.setData(data);
        } else {
            registers.add(new TabRegister(data));
        }
        registers.sort(Comparator.comparingInt(register -> register.getData().getIndex()));
    }

    public TabRegister getTabRegister(String tag) {
        for (TabRegister register : registers) {
            if (tag != null && tag.equals(register.getData().getTag())) {
                return register;
            }
        }
        return null;
    }

    public TabRegister getTab(String tag) {
        return getTabRegister(tag);
    }

    public TabRegister getRegisterByTag(String tag) {
        return getTabRegister(tag);
    }

    public List<TabRegister> getRegisters() {
        return registers;
    }

    public List<TabRegister> getTabRegisters() {
        return registers;
    }

    public int getIndexByTag(String tag) {
        return registers.indexOf(getTabRegister(tag));
    }

    public TabRegister getRegisterByPosition(int position) {
        for (TabRegister register : registers) {
            if (register.getData().getIndex() == position) {
                return register;
            }
        }
        return null;
    }

    public int getIndexByPosition(int position) {
        return registers.indexOf(getRegisterByPosition(position));
    }

    public TabRegister getCurrentTabRegister() {
        return currentRegister;
    }

    public void setCurrentRegister(TabRegister register) {
        currentRegister = register;
    }

    public TabSkinData getSkinData() {
        return skinData;
    }

    public TabSkinData getTabSkinData() {
        return skinData;
    }

    public List<TabChangeListener> getChangeListeners() {
        return changeListeners;
    }

    public void addChangeListener(TabChangeListener listener) {
        changeListeners.add(listener);
    }

    public void setTabSelectListener(TabChangeListener listener) {
        addChangeListener(listener);
    }

    public void addSelectionListener(TabSelectionListener listener) {
        selectionListeners.add(listener);
    }

    public void addStateListener(TabStateListener listener) {
        stateListeners.add(listener);
    }

    /** A tab was tapped: the guide it showed (bubble, red point or picture shown once) counts as seen. */
    public void dispatchTabClick(Context context, TabInfoDraft draft) {
        TabInfoCache.INSTANCE.markGuidShown(context, draft.getTabName());
    }
}

package com.cytavel.bundlelibrary.business.view.swh.model.entity;

import java.io.Serializable;

/** One tab of a SwitchBtnGroup: the name it shows and the type that tells the tabs apart. */
public class TabItem implements Serializable {
    private String name;
    private int type;

    public TabItem() {
    }

    public TabItem(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}

package com.cytavel.bundlelibrary.business.fragments.business.event;

import java.io.Serializable;

/** The map's new top margin, sent with the "MAP_TOP_VIEW_HEIGHT_CHANGE" broadcast. */
public class MapMarginChangEvent implements Serializable {
    public int marginTop;
}

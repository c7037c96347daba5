/*
 * Extends the raw List contract with indexed item lookup, ByteString listener registration,
 * copying and an item view.
 */
package com.amap.api.col.core;

import com.google.protobuf.ByteString;

import java.util.List;

public interface ExtendedList extends List {
    Object getItem(int index);

    void addListener(ByteString listener);

    ExtendedList copy();

    List<?> getItems();
}

package com.cytavel.magiccube.parser.widget;

import android.view.View;

import com.cytavel.magiccube.v2.js.bridges.webkit.NodeProto;

/** A card node's widget: the view it shows, taken off its parent when the node goes. Java, as BaseWidget's Kotlin callers use both view and getView(). */
public interface IWidget {
    View getView();

    void detachFromParent();

    /** A card script's callComponent for this node; a widget that takes such calls answers through the proto. */
    default void onJSCallComponent(NodeProto proto) {
    }
}

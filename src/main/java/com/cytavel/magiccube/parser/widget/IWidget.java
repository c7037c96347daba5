package com.cytavel.magiccube.parser.widget;

import android.view.View;

/** A card node's widget: the view it shows, taken off its parent when the node goes. Java, as BaseWidget's Kotlin callers use both view and getView(). */
public interface IWidget {
    View getView();

    void detachFromParent();
}

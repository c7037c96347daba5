/*
 * Abstract base that gives circle items a tag, "Circle" unless a subclass sets another.
 */
package com.cytavel.mapbundle.cover.circle;

public abstract class CircleItemBase {
    protected String tag = "Circle";
}

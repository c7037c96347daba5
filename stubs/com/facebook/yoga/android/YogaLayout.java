// Stand-in for Yoga's Android view group (com.facebook.yoga.android.YogaLayout), over the YogaNode
// stand-in (the native layout engine cannot run on the JVM). Each child view has a node in this
// layout's node; a child YogaLayout brings its own node, so nested layouts are one tree, laid out
// by the outermost YogaLayout. Leaf views are measured by Android's measure pass.

package com.facebook.yoga.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;

import java.util.HashMap;
import java.util.Map;

public class YogaLayout extends ViewGroup {

    private final YogaNode node = new YogaNode();
    private final Map<View, YogaNode> nodes = new HashMap<>();

    public YogaLayout(Context context) {
        this(context, null);
    }

    public YogaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        node.setData(this);
    }

    public YogaNode getYogaNode() {
        return node;
    }

    public YogaNode getYogaNodeForView(View view) {
        return nodes.get(view);
    }

    /** A node that measures the view as a leaf (a YogaLayout child uses its own node). */
    protected static YogaNode leafNode(final View view) {
        if (view instanceof YogaLayout) return ((YogaLayout) view).getYogaNode();
        YogaNode leaf = new YogaNode();
        leaf.setData(view);
        leaf.setMeasureFunction((n, width, widthMode, height, heightMode) -> {
            view.measure(spec(width, widthMode), spec(height, heightMode));
            return YogaMeasureOutput.make(view.getMeasuredWidth(), view.getMeasuredHeight());
        });
        return leaf;
    }

    private static int spec(float size, YogaMeasureMode mode) {
        if (mode == YogaMeasureMode.EXACTLY) return MeasureSpec.makeMeasureSpec(Math.round(size), MeasureSpec.EXACTLY);
        if (mode == YogaMeasureMode.AT_MOST) return MeasureSpec.makeMeasureSpec(Math.max(0, Math.round(size)), MeasureSpec.AT_MOST);
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    public void addView(View child, YogaNode childNode) {
        addView(child, -1, childNode);
    }

    public void addView(View child, int index, YogaNode childNode) {
        nodes.put(child, childNode);
        node.addChildAt(childNode, index < 0 ? node.getChildCount() : Math.min(index, node.getChildCount()));
        super.addView(child, index, child.getLayoutParams() != null ? child.getLayoutParams() : generateDefaultLayoutParams());
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        if (!nodes.containsKey(child)) {
            YogaNode childNode = leafNode(child);
            nodes.put(child, childNode);
            node.addChildAt(childNode, index < 0 ? node.getChildCount() : Math.min(index, node.getChildCount()));
        }
        super.addView(child, index, params);
    }

    @Override
    public void removeViewAt(int index) {
        forget(getChildAt(index));
        super.removeViewAt(index);
    }

    @Override
    public void removeView(View view) {
        forget(view);
        super.removeView(view);
    }

    @Override
    public void removeAllViews() {
        for (int i = 0; i < getChildCount(); i++) forget(getChildAt(i));
        super.removeAllViews();
    }

    private void forget(View view) {
        YogaNode childNode = nodes.remove(view);
        if (childNode != null && node.indexOf(childNode) >= 0) node.removeChildAt(node.indexOf(childNode));
    }

    /** The view's content changed its size: lay the tree out again. */
    public void invalidate(View view) {
        YogaNode childNode = nodes.get(view);
        if (childNode != null) childNode.dirty();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!(getParent() instanceof YogaLayout)) {
            float width = size(widthMeasureSpec);
            float height = size(heightMeasureSpec);
            node.calculateLayout(width, height);
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST && node.getLayoutWidth() > width
                    || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST && node.getLayoutHeight() > height) {
                node.calculateLayout(Math.min(node.getLayoutWidth(), MeasureSpec.getSize(widthMeasureSpec)),
                        MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? Float.NaN
                                : Math.min(node.getLayoutHeight(), MeasureSpec.getSize(heightMeasureSpec)));
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            YogaNode childNode = nodes.get(child);
            if (childNode == null || child.getVisibility() == GONE) continue;
            child.measure(MeasureSpec.makeMeasureSpec(Math.round(childNode.getLayoutWidth()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(childNode.getLayoutHeight()), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(Math.round(node.getLayoutWidth()), Math.round(node.getLayoutHeight()));
    }

    /** An exact size is the layout's; an upper bound or none lets the content size it. */
    private static float size(int spec) {
        return MeasureSpec.getMode(spec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(spec) : Float.NaN;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            YogaNode childNode = nodes.get(child);
            if (childNode == null || child.getVisibility() == GONE) continue;
            int x = Math.round(childNode.getLayoutX());
            int y = Math.round(childNode.getLayoutY());
            child.layout(x, y, x + Math.round(childNode.getLayoutWidth()), y + Math.round(childNode.getLayoutHeight()));
        }
    }
}

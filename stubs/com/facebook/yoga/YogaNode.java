// Stand-in for the Yoga layout engine (com.facebook.yoga), which is native (JNI) and cannot run on the JVM.
// It keeps each node's style and lays children out simply: one line along the flex direction (no
// wrapping), fixed, percent or measured sizes, min/max, aspect ratio, flex grow/shrink/basis,
// padding, border and margins, justify-content and align-items/self, absolute children placed by
// their edge offsets. Reverse directions and baseline alignment are laid out as their plain forms.

package com.facebook.yoga;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class YogaNode {

    private final List<YogaNode> children = new ArrayList<>();
    private YogaNode owner;
    private YogaMeasureFunction measureFunction;
    private Object data;

    private YogaFlexDirection flexDirection = YogaFlexDirection.COLUMN;
    private YogaJustify justifyContent = YogaJustify.FLEX_START;
    private YogaAlign alignItems = YogaAlign.STRETCH;
    private YogaAlign alignSelf = YogaAlign.AUTO;
    private YogaAlign alignContent = YogaAlign.FLEX_START;
    private YogaWrap wrap = YogaWrap.NO_WRAP;
    private YogaPositionType positionType = YogaPositionType.RELATIVE;
    private float flexGrow;
    private float flexShrink;
    private YogaValue flexBasis = YogaValue.AUTO;
    private YogaValue width = YogaValue.AUTO;
    private YogaValue height = YogaValue.AUTO;
    private YogaValue minWidth = YogaValue.UNDEFINED;
    private YogaValue minHeight = YogaValue.UNDEFINED;
    private YogaValue maxWidth = YogaValue.UNDEFINED;
    private YogaValue maxHeight = YogaValue.UNDEFINED;
    private float aspectRatio = Float.NaN;
    private final float[] margin = undefinedEdges();
    private final float[] padding = undefinedEdges();
    private final float[] border = undefinedEdges();
    private final YogaValue[] position = new YogaValue[YogaEdge.values().length];
    private boolean dirty = true;

    private float layoutX;
    private float layoutY;
    private float layoutWidth;
    private float layoutHeight;

    public YogaNode() {
        Arrays.fill(position, YogaValue.UNDEFINED);
    }

    private static float[] undefinedEdges() {
        float[] edges = new float[YogaEdge.values().length];
        Arrays.fill(edges, Float.NaN);
        return edges;
    }

    // --- tree ---

    public void addChildAt(YogaNode child, int index) {
        if (child.owner != null) child.owner.removeChildAt(child.owner.indexOf(child));
        children.add(index < 0 || index > children.size() ? children.size() : index, child);
        child.owner = this;
        dirty();
    }

    public YogaNode removeChildAt(int index) {
        YogaNode child = children.remove(index);
        child.owner = null;
        dirty();
        return child;
    }

    public int getChildCount() {
        return children.size();
    }

    public YogaNode getChildAt(int index) {
        return children.get(index);
    }

    public int indexOf(YogaNode child) {
        return children.indexOf(child);
    }

    public YogaNode getOwner() {
        return owner;
    }

    public void setMeasureFunction(YogaMeasureFunction measureFunction) {
        this.measureFunction = measureFunction;
    }

    public boolean isMeasureDefined() {
        return measureFunction != null;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /** Marks the node (and its owners) for a new layout pass. */
    public void dirty() {
        for (YogaNode node = this; node != null; node = node.owner) node.dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    // --- style ---

    public YogaFlexDirection getFlexDirection() { return flexDirection; }
    public void setFlexDirection(YogaFlexDirection v) { flexDirection = v == null ? YogaFlexDirection.COLUMN : v; dirty(); }
    public YogaJustify getJustifyContent() { return justifyContent; }
    public void setJustifyContent(YogaJustify v) { justifyContent = v == null ? YogaJustify.FLEX_START : v; dirty(); }
    public YogaAlign getAlignItems() { return alignItems; }
    public void setAlignItems(YogaAlign v) { alignItems = v == null ? YogaAlign.STRETCH : v; dirty(); }
    public YogaAlign getAlignSelf() { return alignSelf; }
    public void setAlignSelf(YogaAlign v) { alignSelf = v == null ? YogaAlign.AUTO : v; dirty(); }
    public YogaAlign getAlignContent() { return alignContent; }
    public void setAlignContent(YogaAlign v) { alignContent = v == null ? YogaAlign.FLEX_START : v; dirty(); }
    public YogaWrap getWrap() { return wrap; }
    public void setWrap(YogaWrap v) { wrap = v == null ? YogaWrap.NO_WRAP : v; dirty(); }
    public YogaPositionType getPositionType() { return positionType; }
    public void setPositionType(YogaPositionType v) { positionType = v == null ? YogaPositionType.RELATIVE : v; dirty(); }
    public float getFlexGrow() { return flexGrow; }
    public void setFlexGrow(float v) { flexGrow = v; dirty(); }
    public float getFlexShrink() { return flexShrink; }
    public void setFlexShrink(float v) { flexShrink = v; dirty(); }
    public YogaValue getFlexBasis() { return flexBasis; }
    public void setFlexBasis(float v) { flexBasis = new YogaValue(v, YogaUnit.POINT); dirty(); }
    public void setFlexBasisPercent(float v) { flexBasis = new YogaValue(v, YogaUnit.PERCENT); dirty(); }
    public YogaValue getWidth() { return width; }
    public void setWidth(float v) { width = new YogaValue(v, YogaUnit.POINT); dirty(); }
    public void setWidthPercent(float v) { width = new YogaValue(v, YogaUnit.PERCENT); dirty(); }
    public void setWidthAuto() { width = YogaValue.AUTO; dirty(); }
    public YogaValue getHeight() { return height; }
    public void setHeight(float v) { height = new YogaValue(v, YogaUnit.POINT); dirty(); }
    public void setHeightPercent(float v) { height = new YogaValue(v, YogaUnit.PERCENT); dirty(); }
    public void setHeightAuto() { height = YogaValue.AUTO; dirty(); }
    public void setMinWidth(float v) { minWidth = new YogaValue(v, YogaUnit.POINT); dirty(); }
    public void setMinWidthPercent(float v) { minWidth = new YogaValue(v, YogaUnit.PERCENT); dirty(); }
    public void setMaxWidth(float v) { maxWidth = new YogaValue(v, YogaUnit.POINT); dirty(); }
    public void setMaxWidthPercent(float v) { maxWidth = new YogaValue(v, YogaUnit.PERCENT); dirty(); }
    public void setMinHeight(float v) { minHeight = new YogaValue(v, YogaUnit.POINT); dirty(); }
    public void setMinHeightPercent(float v) { minHeight = new YogaValue(v, YogaUnit.PERCENT); dirty(); }
    public void setMaxHeight(float v) { maxHeight = new YogaValue(v, YogaUnit.POINT); dirty(); }
    public void setMaxHeightPercent(float v) { maxHeight = new YogaValue(v, YogaUnit.PERCENT); dirty(); }
    public float getAspectRatio() { return aspectRatio; }
    public void setAspectRatio(float v) { aspectRatio = v; dirty(); }
    public void setMargin(YogaEdge edge, float v) { margin[edge.ordinal()] = v; dirty(); }
    public void setPadding(YogaEdge edge, float v) { padding[edge.ordinal()] = v; dirty(); }
    public void setBorder(YogaEdge edge, float v) { border[edge.ordinal()] = v; dirty(); }
    public void setPosition(YogaEdge edge, float v) { position[edge.ordinal()] = new YogaValue(v, YogaUnit.POINT); dirty(); }
    public void setPositionPercent(YogaEdge edge, float v) { position[edge.ordinal()] = new YogaValue(v, YogaUnit.PERCENT); dirty(); }

    // --- results ---

    public float getLayoutX() { return layoutX; }
    public float getLayoutY() { return layoutY; }
    public float getLayoutWidth() { return layoutWidth; }
    public float getLayoutHeight() { return layoutHeight; }

    /** Lays the tree out in the given size (NaN: sized by its content), as Yoga does for a root node. */
    public void calculateLayout(float width, float height) {
        float w = this.width.resolve(width);
        float h = this.height.resolve(height);
        layoutX = 0;
        layoutY = 0;
        layoutNode(this, Float.isNaN(w) ? width : w, Float.isNaN(h) ? height : h);
    }

    // --- the layout pass ---

    private static float edge(float[] edges, YogaEdge side, YogaEdge start) {
        float v = edges[side.ordinal()];
        if (Float.isNaN(v)) v = edges[start.ordinal()];
        if (Float.isNaN(v)) {
            boolean horizontal = side == YogaEdge.LEFT || side == YogaEdge.RIGHT;
            v = edges[(horizontal ? YogaEdge.HORIZONTAL : YogaEdge.VERTICAL).ordinal()];
        }
        if (Float.isNaN(v)) v = edges[YogaEdge.ALL.ordinal()];
        return Float.isNaN(v) ? 0f : v;
    }

    private float inset(YogaEdge side, YogaEdge start) {
        return edge(padding, side, start) + edge(border, side, start);
    }

    private float marginOf(YogaEdge side, YogaEdge start) {
        return edge(margin, side, start);
    }

    private static boolean isRow(YogaFlexDirection direction) {
        return direction == YogaFlexDirection.ROW || direction == YogaFlexDirection.ROW_REVERSE;
    }

    private float clamp(float size, YogaValue min, YogaValue max, float parentSize) {
        float lo = min.resolve(parentSize);
        float hi = max.resolve(parentSize);
        if (!Float.isNaN(hi) && size > hi) size = hi;
        if (!Float.isNaN(lo) && size < lo) size = lo;
        return Math.max(size, 0f);
    }

    /** The node's own size for the given parent inner size (NaN where it has to come from content). */
    private float[] styledSize(float parentWidth, float parentHeight) {
        float w = width.resolve(parentWidth);
        float h = height.resolve(parentHeight);
        if (!Float.isNaN(aspectRatio) && aspectRatio > 0) {
            if (Float.isNaN(h) && !Float.isNaN(w)) h = w / aspectRatio;
            else if (Float.isNaN(w) && !Float.isNaN(h)) w = h * aspectRatio;
        }
        return new float[] {w, h};
    }

    /** Sizes a node whose width or height is still open: measured (a leaf) or laid out by its content. */
    private static float[] contentSize(YogaNode node, float w, float h, float maxW, float maxH) {
        if (node.measureFunction != null) {
            long out = node.measureFunction.measure(node,
                    Float.isNaN(w) ? maxW : w, Float.isNaN(w) ? (Float.isNaN(maxW) ? YogaMeasureMode.UNDEFINED : YogaMeasureMode.AT_MOST) : YogaMeasureMode.EXACTLY,
                    Float.isNaN(h) ? maxH : h, Float.isNaN(h) ? (Float.isNaN(maxH) ? YogaMeasureMode.UNDEFINED : YogaMeasureMode.AT_MOST) : YogaMeasureMode.EXACTLY);
            float mw = Float.isNaN(w) ? YogaMeasureOutput.getWidth(out) : w;
            float mh = Float.isNaN(h) ? YogaMeasureOutput.getHeight(out) : h;
            return new float[] {mw, mh};
        }
        layoutNode(node, w, h);
        return new float[] {node.layoutWidth, node.layoutHeight};
    }

    /**
     * Lays out the node's children inside the given size (NaN: from the content) and sets the node's
     * own layout size. Children's positions are relative to this node.
     */
    private static void layoutNode(YogaNode node, float width, float height) {
        boolean row = isRow(node.flexDirection);
        float padL = node.inset(YogaEdge.LEFT, YogaEdge.START), padR = node.inset(YogaEdge.RIGHT, YogaEdge.END);
        float padT = node.inset(YogaEdge.TOP, YogaEdge.TOP), padB = node.inset(YogaEdge.BOTTOM, YogaEdge.BOTTOM);
        float innerW = width - padL - padR;
        float innerH = height - padT - padB;
        float innerMain = row ? innerW : innerH;
        float innerCross = row ? innerH : innerW;

        List<YogaNode> flow = new ArrayList<>();
        for (YogaNode child : node.children) {
            if (child.positionType != YogaPositionType.ABSOLUTE) flow.add(child);
        }
        int n = flow.size();
        float[] main = new float[n];
        float[] cross = new float[n];
        float[] mainMargins = new float[n];
        float used = 0f;
        float growSum = 0f;
        float shrinkSum = 0f;
        for (int i = 0; i < n; i++) {
            YogaNode child = flow.get(i);
            float mL = child.marginOf(YogaEdge.LEFT, YogaEdge.START), mR = child.marginOf(YogaEdge.RIGHT, YogaEdge.END);
            float mT = child.marginOf(YogaEdge.TOP, YogaEdge.TOP), mB = child.marginOf(YogaEdge.BOTTOM, YogaEdge.BOTTOM);
            float[] size = child.styledSize(innerW, innerH);
            float basis = child.flexBasis.resolve(innerMain);
            if (!Float.isNaN(basis)) size[row ? 0 : 1] = basis;
            int c = row ? 1 : 0;
            float crossMargins = row ? mT + mB : mL + mR;
            if (Float.isNaN(size[c]) && alignOf(node, child) == YogaAlign.STRETCH && !Float.isNaN(innerCross)) {
                size[c] = innerCross - crossMargins;
            }
            if (Float.isNaN(size[0]) || Float.isNaN(size[1])) {
                float maxW = Float.isNaN(innerW) ? Float.NaN : innerW - mL - mR;
                float maxH = Float.isNaN(innerH) ? Float.NaN : innerH - mT - mB;
                size = contentSize(child, size[0], size[1], maxW, maxH);
            }
            float w = child.clamp(size[0], child.minWidth, child.maxWidth, innerW);
            float h = child.clamp(size[1], child.minHeight, child.maxHeight, innerH);
            main[i] = row ? w : h;
            cross[i] = row ? h : w;
            mainMargins[i] = row ? mL + mR : mT + mB;
            used += main[i] + mainMargins[i];
            growSum += child.flexGrow;
            shrinkSum += child.flexShrink * main[i];
        }

        // flex: the free space of a sized line goes to the growing children, an overflow is taken from the shrinking ones
        float free = Float.isNaN(innerMain) ? 0f : innerMain - used;
        if (free > 0 && growSum > 0) {
            for (int i = 0; i < n; i++) main[i] += free * flow.get(i).flexGrow / growSum;
            free = 0;
        } else if (free < 0 && shrinkSum > 0) {
            for (int i = 0; i < n; i++) main[i] = Math.max(0f, main[i] + free * flow.get(i).flexShrink * main[i] / shrinkSum);
            free = 0;
        }

        float contentMain = 0f;
        float contentCross = 0f;
        for (int i = 0; i < n; i++) {
            contentMain += main[i] + mainMargins[i];
            YogaNode child = flow.get(i);
            float crossMargins = row ? child.marginOf(YogaEdge.TOP, YogaEdge.TOP) + child.marginOf(YogaEdge.BOTTOM, YogaEdge.BOTTOM)
                    : child.marginOf(YogaEdge.LEFT, YogaEdge.START) + child.marginOf(YogaEdge.RIGHT, YogaEdge.END);
            contentCross = Math.max(contentCross, cross[i] + crossMargins);
        }
        if (Float.isNaN(innerMain)) innerMain = contentMain;
        if (Float.isNaN(innerCross)) innerCross = contentCross;
        node.layoutWidth = row ? innerMain + padL + padR : innerCross + padL + padR;
        node.layoutHeight = row ? innerCross + padT + padB : innerMain + padT + padB;

        // justify along the main axis
        free = Math.max(0f, innerMain - contentMain);
        float lead = 0f;
        float between = 0f;
        switch (node.justifyContent) {
            case CENTER: lead = free / 2; break;
            case FLEX_END: lead = free; break;
            case SPACE_BETWEEN: between = n > 1 ? free / (n - 1) : 0; break;
            case SPACE_AROUND: between = n > 0 ? free / n : 0; lead = between / 2; break;
            case SPACE_EVENLY: between = free / (n + 1); lead = between; break;
            default: break;
        }
        float cursor = (row ? padL : padT) + lead;
        for (int i = 0; i < n; i++) {
            YogaNode child = flow.get(i);
            float mL = child.marginOf(YogaEdge.LEFT, YogaEdge.START), mR = child.marginOf(YogaEdge.RIGHT, YogaEdge.END);
            float mT = child.marginOf(YogaEdge.TOP, YogaEdge.TOP), mB = child.marginOf(YogaEdge.BOTTOM, YogaEdge.BOTTOM);
            float crossStart = row ? padT + mT : padL + mL;
            float crossSpace = innerCross - cross[i] - (row ? mT + mB : mL + mR);
            switch (alignOf(node, child)) {
                case CENTER: crossStart += crossSpace / 2; break;
                case FLEX_END: crossStart += crossSpace; break;
                default: break;
            }
            cursor += row ? mL : mT;
            float w = row ? main[i] : cross[i];
            float h = row ? cross[i] : main[i];
            layoutNode(child, w, h);
            child.layoutWidth = w;
            child.layoutHeight = h;
            child.layoutX = (row ? cursor : crossStart) + relativeOffset(child, YogaEdge.LEFT, YogaEdge.RIGHT, innerW);
            child.layoutY = (row ? crossStart : cursor) + relativeOffset(child, YogaEdge.TOP, YogaEdge.BOTTOM, innerH);
            cursor += main[i] + (row ? mR : mB) + between;
        }

        // absolute children: their own size, placed by their edge offsets inside the padding box
        for (YogaNode child : node.children) {
            if (child.positionType != YogaPositionType.ABSOLUTE) continue;
            float[] size = child.styledSize(innerW, innerH);
            float left = child.position[YogaEdge.LEFT.ordinal()].resolve(innerW);
            float right = child.position[YogaEdge.RIGHT.ordinal()].resolve(innerW);
            float top = child.position[YogaEdge.TOP.ordinal()].resolve(innerH);
            float bottom = child.position[YogaEdge.BOTTOM.ordinal()].resolve(innerH);
            if (Float.isNaN(size[0]) && !Float.isNaN(left) && !Float.isNaN(right)) size[0] = innerW - left - right;
            if (Float.isNaN(size[1]) && !Float.isNaN(top) && !Float.isNaN(bottom)) size[1] = innerH - top - bottom;
            if (Float.isNaN(size[0]) || Float.isNaN(size[1])) size = contentSize(child, size[0], size[1], innerW, innerH);
            float w = child.clamp(size[0], child.minWidth, child.maxWidth, innerW);
            float h = child.clamp(size[1], child.minHeight, child.maxHeight, innerH);
            layoutNode(child, w, h);
            child.layoutWidth = w;
            child.layoutHeight = h;
            child.layoutX = !Float.isNaN(left) ? padL + left : !Float.isNaN(right) ? node.layoutWidth - padR - right - w : padL;
            child.layoutY = !Float.isNaN(top) ? padT + top : !Float.isNaN(bottom) ? node.layoutHeight - padB - bottom - h : padT;
            child.layoutX += child.marginOf(YogaEdge.LEFT, YogaEdge.START);
            child.layoutY += child.marginOf(YogaEdge.TOP, YogaEdge.TOP);
        }
        node.dirty = false;
    }

    private static YogaAlign alignOf(YogaNode parent, YogaNode child) {
        return child.alignSelf == YogaAlign.AUTO ? parent.alignItems : child.alignSelf;
    }

    /** A relative child's offset: its start edge, else minus its end edge. */
    private static float relativeOffset(YogaNode child, YogaEdge start, YogaEdge end, float parentSize) {
        float s = child.position[start.ordinal()].resolve(parentSize);
        if (!Float.isNaN(s)) return s;
        float e = child.position[end.ordinal()].resolve(parentSize);
        return Float.isNaN(e) ? 0f : -e;
    }
}

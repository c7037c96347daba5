package com.cytavel.magiccube.v2.node;

import android.view.View;

import com.cytavel.magiccube.model.contractmodel.BaseViewModel;
import com.cytavel.magiccube.parser.widget.IWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * A rendered card node as the card's bridges and widgets find it: its view model, the widget that
 * shows it, the view it is shown by, its children, and the tree's root. Java, as its Kotlin callers read both widget and
 * getWidget().
 */
public class Node2 {

    private final BaseViewModel viewModel;
    private final IWidget widget;
    private Node2 parent;
    private View view;
    private final List<Node2> children = new ArrayList<>();

    public Node2(BaseViewModel viewModel, IWidget widget) {
        this.viewModel = viewModel;
        this.widget = widget;
    }

    public IWidget getWidget() {
        return widget;
    }

    /** The view that shows this node; null while it is not shown. */
    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void addChild(Node2 child) {
        child.parent = this;
        children.add(child);
    }

    /** The root of the card's node tree (this node when it has no parent). */
    public Node2 getRootNode() {
        Node2 node = this;
        while (node.parent != null) node = node.parent;
        return node;
    }

    /** This node or the first node below it whose view model has the id; null for a blank id or none. */
    public Node2 findNodeById(String nodeId) {
        if (nodeId == null || nodeId.trim().isEmpty()) return null;
        if (viewModel != null && nodeId.equals(viewModel.getNodeId())) return this;
        for (Node2 child : children) {
            Node2 found = child.findNodeById(nodeId);
            if (found != null) return found;
        }
        return null;
    }
}

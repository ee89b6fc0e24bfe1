/*
 * Models a tree of nodes that each carry an arbitrary value, children, flags and an optional
 * renderer for display. Children are attached through addChild, which links the parent and assigns
 * an id from the parent's own counter. A NodeRenderer is bound to exactly one node by
 * setViewHolder. It builds that node's view lazily: the content comes from createView, and it is
 * wrapped in a NodeContainerView indented by the renderer's level. The view is then cached.
 */
package com.jalbero.mobileplatform.aloneApproval.others.atv.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.others.atv.view.NodeContainerView;
import com.jalbero.mobileplatform.aloneApproval.others.atv.view.TreeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TreeNode {

    private int id;
    private TreeNode parent;
    private boolean selectable;
    private Object value;
    /**
     * Per-parent counter, so ids count 1, 2, … among one parent's children only; e.g. root adds A
     * and B (ids 1, 2), then A adds C, and C also gets id 1.
     */
    private int idCounter;
    private final List<TreeNode> children = new ArrayList<>();
    private TreeNodeClickListener clickListener;
    private NodeLongClickListener longClickListener;
    private NodeRenderer viewHolder;
    private boolean expanded;
    private boolean visible = true;

    public TreeNode(Object value) {
        this.value = value;
    }

    public static TreeNode root() {
        // The root holds a null value and is marked not visible, so it is not shown itself.
        TreeNode root = new TreeNode(null);
        root.setVisible(false);
        return root;
    }

    private int nextId() {
        return ++idCounter;
    }

    /**
     * Returns the parent, not the child, so calls chain on the parent; adding the same node twice
     * lists it twice and gives it a new id.
     */
    public TreeNode addChild(TreeNode child) {
        child.parent = this;
        child.id = nextId();
        children.add(child);
        return this;
    }

    public TreeNode addChildren(TreeNode... children) {
        for (TreeNode treeNode : children) {
            addChild(treeNode);
        }
        return this;
    }

    public List<TreeNode> getChildren() {
        // Read-only view of the live list, so later additions still show through it.
        return Collections.unmodifiableList(children);
    }

    public Object getValue() {
        return value;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public TreeNode setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isVisible() {
        // Needs both flags; nodes start with expanded false, so a new node reports not visible
        // until setExpanded(true).
        return visible && expanded;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public TreeNode setViewHolder(NodeRenderer viewHolder) {
        this.viewHolder = viewHolder;
        if (viewHolder != null) {
            // Back-link that createContentView relies on; getView on a renderer never passed here
            // fails on the null node.
            viewHolder.node = this;
        }
        return this;
    }

    public TreeNodeClickListener getClickListener() {
        return clickListener;
    }

    public NodeLongClickListener getLongClickListener() {
        return longClickListener;
    }

    public NodeRenderer getViewHolder() {
        return viewHolder;
    }

    public interface TreeNodeClickListener {
        public void onClick(TreeNode node, Object value);
    }

    public interface NodeLongClickListener {
        public boolean onLongClick(TreeNode node, Object value);
    }

    public static abstract class NodeRenderer<E> {

        protected int level;
        protected TreeNode node;
        protected TreeView treeView;
        private View view;
        protected Context context;

        public NodeRenderer(Context context) {
            this.context = context;
        }

        /**
         * Built once and cached; the level is read only on this first call, so a later setLevel
         * does not re-indent an existing view.
         */
        public View getView() {
            if (view != null) {
                return view;
            }
            //首次调用时用容器包裹内容视图并缓存
            View contentView = createContentView();
            NodeContainerView containerView = new NodeContainerView(contentView.getContext(), getLevel());
            containerView.addView(contentView);
            this.view = containerView;
            return view;
        }

        public void setTreeView(TreeView treeView) {
            this.treeView = treeView;
        }

        public TreeView getTreeView() {
            return treeView;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public View createContentView() {
            // Unchecked cast of the node's value to E; a value of the wrong type fails where the
            // subclass uses it.
            return createView(node, (E) node.getValue());
        }

        public abstract View createView(TreeNode node, E value);

        public ViewGroup getItemsContainer() {
            // Looks up the child-items group by id inside the cached container, building the view
            // first if needed.
            return (ViewGroup) getView().findViewById(R.id.node_items);
        }

        public boolean hasView() {
            return view != null;

        }

        public int getLevel() {
            return level;
        }

        public void onExpandChanged(boolean expanded) {

        }

        public void onSelectionChanged(boolean selected) {

        }
    }
}

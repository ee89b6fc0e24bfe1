/*
 * Builds the tree row for one node: it inflates the header layout, shows the bean's name, and
 * swaps the arrow icon when the node expands or collapses.
 */
package com.jalbero.mobileplatform.aloneApproval.others;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.others.atv.model.TreeNode;

/**
 * Row of one department, user, process type or process node: an expand arrow and the name.
 */
public class SelectableHeaderHolder extends TreeNode.NodeRenderer<IconTreeItemHolder.IconTreeItem> {

    /**
     * This holds the arrow from the latest createView call, and onExpandChanged updates only that
     * view.
     */
    private ImageView arrowView;

    public SelectableHeaderHolder(Context context) {
        super(context);
    }

    @Override
    public View createView(TreeNode node, IconTreeItemHolder.IconTreeItem value) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_selectable_header, null, false);
        TextView valueView = view.findViewById(R.id.node_value);
        valueView.setText(value.getBean().getName());
        arrowView = view.findViewById(R.id.id_treenode_icon);
        // 用户(1)和流程节点(4)没有下级，不显示展开箭头
        int type = value.getBean().getType();
        // INVISIBLE keeps the arrow's space, so the names of leaf rows stay aligned with rows that
        // show an arrow.
        if (type == 1 || type == 4) {
            arrowView.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public void onExpandChanged(boolean expanded) {
        // tree_ec is shown while expanded, and tree_ex while collapsed.
        arrowView.setImageResource(expanded ? R.drawable.tree_ec : R.drawable.tree_ex);
    }
}

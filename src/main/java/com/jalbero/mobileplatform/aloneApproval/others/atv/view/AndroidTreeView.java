package com.jalbero.mobileplatform.aloneApproval.others.atv.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.others.atv.model.TreeNode;

/**
 * Shows a TreeNode tree as an expandable list. The root itself is not shown; its children are the
 * first level. A click on a node expands or collapses its children, then calls the default click
 * listener. Child views are built the first time their parent is expanded.
 */
public class AndroidTreeView {

    private final Context context;
    private final TreeNode root;
    private TreeView treeView;
    private boolean useDefaultAnimation;
    private TreeNode.TreeNodeClickListener nodeClickListener;

    public AndroidTreeView(Context context, TreeNode root) {
        this.context = context;
        this.root = root;
    }

    /**
     * With the animation on, children fade in on expand and fade out on collapse.
     */
    public void setDefaultAnimation(boolean defaultAnimation) {
        this.useDefaultAnimation = defaultAnimation;
    }

    public void setDefaultNodeClickListener(TreeNode.TreeNodeClickListener listener) {
        this.nodeClickListener = listener;
    }

    /**
     * Builds the tree view on the first call and returns the same view afterwards.
     */
    public View getView() {
        if (treeView == null) {
            treeView = new TreeView(context);
            for (TreeNode child : root.getChildren()) {
                addNodeView(treeView.getItemsContainer(), child, 0);
            }
        }
        return treeView;
    }

    /**
     * Adds the node under parent. It is shown at once when parent is expanded; otherwise its view is
     * built when parent is next expanded.
     */
    public void addNode(TreeNode parent, TreeNode nodeToAdd) {
        parent.addChild(nodeToAdd);
        // 非根节点的 isVisible() 就是是否已展开
        if (parent.isVisible()) {
            TreeNode.NodeRenderer parentHolder = parent.getViewHolder();
            addNodeView(parentHolder.getItemsContainer(), nodeToAdd, parentHolder.getLevel() + 1);
        }
    }

    private void addNodeView(ViewGroup container, final TreeNode node, int level) {
        TreeNode.NodeRenderer holder = node.getViewHolder();
        holder.setLevel(level);
        holder.setTreeView(treeView);
        View nodeView = holder.getView();
        container.addView(nodeView);
        nodeView.findViewById(R.id.node_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNode(node);
                if (nodeClickListener != null) {
                    nodeClickListener.onClick(node, node.getValue());
                }
            }
        });
    }

    private void toggleNode(final TreeNode node) {
        final boolean expand = !node.isVisible();
        node.setExpanded(expand);
        TreeNode.NodeRenderer holder = node.getViewHolder();
        final ViewGroup items = holder.getItemsContainer();
        if (expand) {
            // 首次展开时生成下级视图，收起期间新加的子节点也在这里补上
            for (TreeNode child : node.getChildren()) {
                if (!child.getViewHolder().hasView()) {
                    addNodeView(items, child, holder.getLevel() + 1);
                }
            }
            items.setVisibility(View.VISIBLE);
            if (useDefaultAnimation) {
                items.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
            }
        } else if (useDefaultAnimation) {
            Animation fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 动画期间又被展开时保持显示
                    if (!node.isVisible()) {
                        items.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            items.startAnimation(fadeOut);
        } else {
            items.setVisibility(View.GONE);
        }
        holder.onExpandChanged(expand);
    }
}

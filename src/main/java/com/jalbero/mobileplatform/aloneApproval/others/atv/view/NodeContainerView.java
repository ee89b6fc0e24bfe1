package com.jalbero.mobileplatform.aloneApproval.others.atv.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.jalbero.mobileplatform.R;

/**
 * The view of one node: its content in R.id.node_header, indented by level, above R.id.node_items,
 * the container of its children, which stays hidden until the node is expanded.
 */
public class NodeContainerView extends LinearLayout {

    // 每一层缩进的宽度(dp)
    private static final int LEVEL_INDENT_DP = 20;

    private final LinearLayout header;

    public NodeContainerView(Context context, int level) {
        super(context);
        setOrientation(VERTICAL);

        header = new LinearLayout(context);
        header.setId(R.id.node_header);
        header.setOrientation(VERTICAL);
        int indent = (int) (LEVEL_INDENT_DP * context.getResources().getDisplayMetrics().density);
        header.setPadding(level * indent, 0, 0, 0);
        super.addView(header);

        LinearLayout items = new LinearLayout(context);
        items.setId(R.id.node_items);
        items.setOrientation(VERTICAL);
        items.setVisibility(GONE);
        super.addView(items);
    }

    /**
     * The node's content view goes into the header, above the children.
     */
    @Override
    public void addView(View child) {
        header.addView(child);
    }
}

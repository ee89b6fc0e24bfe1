package com.jalbero.mobileplatform.aloneApproval.others.atv.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalbero.mobileplatform.R;

/**
 * The scrolling view of a whole tree. First-level nodes are stacked in its R.id.tree_items
 * container.
 */
public class TreeView extends ScrollView {

    private final LinearLayout items;

    public TreeView(Context context) {
        super(context);
        items = new LinearLayout(context);
        items.setId(R.id.tree_items);
        items.setOrientation(LinearLayout.VERTICAL);
        addView(items, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ViewGroup getItemsContainer() {
        return items;
    }
}

/*
 * Renders a tree node as a plain TextView showing its value's string form, and ignores expand
 * changes.
 */
package com.jalbero.mobileplatform.aloneApproval.others.atv.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalbero.mobileplatform.aloneApproval.others.atv.model.TreeNode;

public class TextNodeRenderer extends TreeNode.NodeRenderer<Object> {

    protected TextNodeRenderer(Context context) {
        super(context);
    }

    @Override
    public View createView(TreeNode node, Object o) {
        TextView textView = new TextView(context);
        // String.valueOf turns a null value, such as the root's, into the text "null" instead of
        // throwing.
        textView.setText(String.valueOf(o));
        return textView;
    }

    @Override
    public void onExpandChanged(boolean expanded) {
    }
}

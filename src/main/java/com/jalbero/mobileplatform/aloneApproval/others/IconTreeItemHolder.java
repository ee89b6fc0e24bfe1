package com.jalbero.mobileplatform.aloneApproval.others;

import com.jalbero.mobileplatform.aloneApproval.common.ShareSubBean;

/**
 * Value type of the nodes in the department / process trees.
 */
public class IconTreeItemHolder {

    /**
     * The value of one tree node: the bean of a department, user, process type or process node.
     */
    public static class IconTreeItem {

        private final ShareSubBean bean;

        public IconTreeItem(ShareSubBean bean) {
            this.bean = bean;
        }

        public ShareSubBean getBean() {
            return bean;
        }
    }
}

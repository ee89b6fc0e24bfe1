/*
 * Lets the user pick delegation targets, either users found through a department tree or
 * approval-process nodes found through a process-type tree, depending on the "ChooseType" extra.
 * Startup runs initView, then initIntent, then initToolbar: initIntent seeds the selection from
 * the "EntrustData" extra and builds one of the two trees into layout_departments, and every tree
 * node click goes to nodeClickListener. Department and process-type nodes fetch their children
 * only on their first click, and hasLoadDepartment records which ones have been fetched. Leaf
 * picks (users, type 1, and process nodes, type 4) go into mSelectedList and are shown in the
 * right-hand list. Typing in the search box filters mSearchList, a flat pool that background
 * queries fill, and swaps the tree for a result list. Confirming returns the selection and the
 * mode to the caller with RESULT_OK.
 */
package com.jalbero.mobileplatform.aloneApproval;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.adapter.ShareSubAdapter;
import com.jalbero.mobileplatform.aloneApproval.common.CharacterParser;
import com.jalbero.mobileplatform.aloneApproval.common.CommonBean;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.common.ShareSubBean;
import com.jalbero.mobileplatform.aloneApproval.net.AloneProcessHttp;
import com.jalbero.mobileplatform.aloneApproval.others.IconTreeItemHolder;
import com.jalbero.mobileplatform.aloneApproval.others.SelectableHeaderHolder;
import com.jalbero.mobileplatform.aloneApproval.others.atv.model.TreeNode;
import com.jalbero.mobileplatform.aloneApproval.others.atv.view.AndroidTreeView;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.SPUtils;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.util.ArrayList;

/**
 * 委托人员选择Activity
 *
 */
public class EntrustChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Flat pool of searchable beans that filterData reads. Both init paths clear it first. In user
     * mode, user queries fill it. In process mode, it holds the decryption type bean plus every
     * process node that AddProcessList receives. Its contents depend on how many queries have
     * answered so far.
     */
    private final ArrayList<ShareSubBean> mSearchList = new ArrayList<ShareSubBean>();
    /**
     * Current selection and the list handed back on confirm. It starts with the beans passed in
     * through "EntrustData". itemClickSelectedData keeps at most one entry per uid. The same list
     * object is given to adapter_right, so it is the right-hand list's data.
     */
    private final ArrayList<ShareSubBean> mSelectedList = new ArrayList<ShareSubBean>();
    /**
     * Backs the lv_search list. filterData gives it either the full pool or a newly built filtered
     * list.
     */
    private ShareSubAdapter adapter_search;
    /**
     * Backs the lv_right list with the "right" display type and always points at mSelectedList.
     */
    private ShareSubAdapter adapter_right;
    /**
     * Container of the search result list. It is hidden until the filter text is non-empty, and it
     * is always shown or hidden opposite to layout_departments.
     */
    private View layout_search;
    /**
     * Host for whichever tree view was built last. Each tree build calls removeAllViews before
     * adding its view, so only one tree is ever attached.
     */
    private ViewGroup layout_departments;
    private CharacterParser characterParser;
    private AndroidTreeView mTreeView;
    /**
     * "EntrustUsers" selects the department/user tree. Any other value, including a missing extra,
     * selects the process tree. The value is sent back unchanged in the result intent.
     */
    private String mChooseType;
    private String mTitle;
    /**
     * Keyed by bean id. An entry becomes true once a child request's callback has run, whether or
     * not that request succeeded. SparseBooleanArray.get returns false for keys never set, so a
     * node fetches its children only on a click made before any earlier fetch has answered.
     */
    private SparseBooleanArray hasLoadDepartment = new SparseBooleanArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_entrust_choose);

        // Order matters. initView must create layout_departments, the adapters and the search
        // listener before initIntent builds a tree into them, and initIntent sets mTitle, which
        // initToolbar then displays.
        initView();
        initIntent();
        initToolbar();
    }

    /**
     * 组织机构加载
     *
     */
    private void initDepartmentsData() {

        // Empties the pool before the user queries started below add to it again. Without this, a
        // rebuild would show duplicate search hits.
        mSearchList.clear();

        // Non-cancelable loading dialog. Both branches of each callback dismiss it, and so do the
        // user queries this load starts.
        showProgressDialog(getString(R.string.loading), false);

        // The stored server version chooses between two endpoint families. requestDepartmentUsers
        // makes the same check, so tree building and child loading use matching queries.
        String version = SPUtils.getSZVersion(this);
        boolean isVersionMeet = CustomUtil.isVersionMeet(version, IConstant.SUPVersion_210114, null);
        if (isVersionMeet) {
            // Newer path: getDepartmentsBasic supplies the department rows, and one range query
            // (GetRangeAllDepartmentUsers) fills the search pool with users instead of one query
            // per department.
            AloneProcessHttp process = new AloneProcessHttp(this);
            process.getDepartmentsBasic(this);
            process.setOnDepartmentListen(new AloneProcessHttp.GetDepartment() {
                @Override
                public void getDepartmentResult(boolean isNormal, ArrayList<CommonBean> commons) {
                    if (isNormal) {
                        // Starts the user query for search before the tree is built. It adds users
                        // with parent id 0 to mSearchList; the tree itself gets users only when a
                        // department is clicked.
                        GetRangeAllDepartmentUsers();

                        // Department nodes keyed by numeric department id, so the linking pass
                        // below can find a node from the id strings in the rows.
                        SparseArray<TreeNode> mDepartmentList = new SparseArray<TreeNode>();

                        for (int i = 0; i < commons.size(); i++) {
                            String department_id = commons.get(i).getStr1();//部门id
                            String department_parent_id = commons.get(i).getStr2();//父部门id
                            String department_name = commons.get(i).getStr3();//部门名称

                            // Rows with an empty name get no node. Any link that involves them
                            // finds null below and is skipped, which also detaches their subtrees.
                            // Integer.valueOf throws NumberFormatException when an id or parent id
                            // is not a decimal int.
                            if (!department_name.equals("")) {
                                String upFirstStr = getUpFirst(department_name);
                                // The department id serves as both the unique id and the original
                                // id. Type 2 marks a department, and nodeClickListener answers a
                                // type 2 click by loading that department's users.
                                ShareSubBean departBean = new ShareSubBean(
                                        Integer.valueOf(department_id),//生成唯一id
                                        Integer.valueOf(department_parent_id),//父id
                                        Integer.valueOf(department_id),//原本id
                                        department_name,//部门名称
                                        upFirstStr,//拼音
                                        2);//部门类型
                                TreeNode node = new TreeNode(new IconTreeItemHolder.IconTreeItem(departBean))
                                        .setViewHolder(new SelectableHeaderHolder(EntrustChooseActivity.this));
                                // If an id repeats, the later row's node replaces the earlier one
                                // in the map.
                                mDepartmentList.append(Integer.valueOf(department_id), node);
                            }
                        }

                        // Pauses the calling thread for 100 ms before linking. An interrupt is
                        // only printed, and linking goes on.
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Tests each unordered pair of rows once. If row j names row i as parent,
                        // i adopts j; otherwise, if row i names row j as parent, j adopts i. For
                        // example, with A(id "0", parent "-1"), B(id "5", parent "0") and C(id
                        // "7", parent "5"), A adopts B and B adopts C. Ids are compared as
                        // strings, so "05" and "5" do not link.
                        TreeNode root = TreeNode.root();
                        for (int i = 0; i < commons.size(); i++) {
                            CommonBean parentBeam = commons.get(i);
                            for (int j = i + 1; j < commons.size(); j++) {
                                CommonBean childBeam = commons.get(j);
                                if (childBeam.getStr2().equals(parentBeam.getStr1())) {
                                    TreeNode nodeParent = mDepartmentList.get(Integer.valueOf(parentBeam.getStr1()));
                                    TreeNode nodeChild = mDepartmentList.get(Integer.valueOf(childBeam.getStr1()));
                                    // Skips the link when either row had an empty name and so has
                                    // no node.
                                    if (nodeParent != null && nodeChild != null)
                                        nodeParent.addChild(nodeChild);
                                } else if (childBeam.getStr1().equals(parentBeam.getStr2())) {
                                    TreeNode nodeParent = mDepartmentList.get(Integer.valueOf(parentBeam.getStr1()));
                                    TreeNode nodeChild = mDepartmentList.get(Integer.valueOf(childBeam.getStr1()));
                                    if (nodeParent != null && nodeChild != null)
                                        nodeChild.addChild(nodeParent);
                                }
                            }
                        }

                        // Only the department with id 0 is attached to the root, so the shown tree
                        // is that department and its descendants. Departments not linked up to id
                        // 0 are never displayed.
                        root.addChild(mDepartmentList.get(0));

                        // Builds the view over the finished tree, routes every node click to
                        // nodeClickListener, and puts the view in place of anything shown before.
                        mTreeView = new AndroidTreeView(EntrustChooseActivity.this, root);
                        mTreeView.setDefaultAnimation(true);
                        mTreeView.setDefaultNodeClickListener(nodeClickListener);
                        layout_departments.removeAllViews();
                        layout_departments.addView(mTreeView.getView());

                        dismissProgressDialog();
                    } else {
                        // On failure, the host is left as it was, and no tree is built.
                        dismissProgressDialog();
                    }
                }
            });
        } else {
            // Older path: getDepartments supplies the rows, and users for search are fetched with
            // one request per department (see the call inside the loop).
            AloneProcessHttp process = new AloneProcessHttp(this);
            process.getDepartments(this);
            process.setOnDepartmentListen(new AloneProcessHttp.GetDepartment() {
                @Override
                public void getDepartmentResult(boolean isNormal, ArrayList<CommonBean> commons) {
                    if (isNormal) {
                        SparseArray<TreeNode> mDepartmentList = new SparseArray<TreeNode>();

                        for (int i = 0; i < commons.size(); i++) {
                            String department_id = commons.get(i).getStr1();//部门id
                            String department_parent_id = commons.get(i).getStr2();//父部门id
                            String department_name = commons.get(i).getStr3();//部门名称

                            if (!department_name.equals("")) {
                                String upFirstStr = getUpFirst(department_name);
                                ShareSubBean departBean = new ShareSubBean(
                                        Integer.valueOf(department_id),//生成唯一id
                                        Integer.valueOf(department_parent_id),//父id
                                        Integer.valueOf(department_id),//原本id
                                        department_name,//部门名称
                                        upFirstStr,//拼音
                                        2);//部门类型
                                TreeNode node = new TreeNode(new IconTreeItemHolder.IconTreeItem(departBean))
                                        .setViewHolder(new SelectableHeaderHolder(EntrustChooseActivity.this));
                                mDepartmentList.append(Integer.valueOf(department_id), node);

                                // One user request per named department. Each request adds its
                                // users with this department as parent, so a user who belongs to
                                // several departments enters the pool once for each.
                                GetAllDepartmentUsers(Integer.parseInt(department_id));
                            }
                        }

                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        TreeNode root = TreeNode.root();
                        for (int i = 0; i < commons.size(); i++) {
                            CommonBean parentBeam = commons.get(i);
                            for (int j = i + 1; j < commons.size(); j++) {
                                CommonBean childBeam = commons.get(j);
                                // Same pairwise parent/child linking as the newer path. See the
                                // worked example there.
                                if (childBeam.getStr2().equals(parentBeam.getStr1())) {
                                    TreeNode nodeParent = mDepartmentList.get(Integer.valueOf(parentBeam.getStr1()));
                                    TreeNode nodeChild = mDepartmentList.get(Integer.valueOf(childBeam.getStr1()));
                                    if (nodeParent != null && nodeChild != null)
                                        nodeParent.addChild(nodeChild);
                                } else if (childBeam.getStr1().equals(parentBeam.getStr2())) {
                                    TreeNode nodeParent = mDepartmentList.get(Integer.valueOf(parentBeam.getStr1()));
                                    TreeNode nodeChild = mDepartmentList.get(Integer.valueOf(childBeam.getStr1()));
                                    if (nodeParent != null && nodeChild != null)
                                        nodeChild.addChild(nodeParent);
                                }
                            }
                        }

                        // As in the newer path, only department 0 and its descendants become
                        // visible.
                        root.addChild(mDepartmentList.get(0));

                        mTreeView = new AndroidTreeView(EntrustChooseActivity.this, root);
                        mTreeView.setDefaultAnimation(true);
                        mTreeView.setDefaultNodeClickListener(nodeClickListener);
                        layout_departments.removeAllViews();
                        layout_departments.addView(mTreeView.getView());

                        dismissProgressDialog();
                    } else {
                        dismissProgressDialog();
                    }
                }
            });
        }
    }

    /**
     * 流程类型加载
     *
     */
    private void initProcessData() {
        // One version read drives both the set of type nodes in the tree and the set of types
        // queried for search.
        String version = SPUtils.getSZVersion(this);

        mSearchList.clear();

        // Eleven process-type beans with ids 1 to 11 and parent -1. Each takes its key constant in
        // two argument slots, uses a display title, has an empty index letter and has type 3. A
        // type 3 click passes getSID() to requestProcessData, and the process nodes of that type
        // get this bean's id as their parent number.
        ShareSubBean decrypBean = new ShareSubBean(
                1,
                -1,
                IConstant.Alone_fileDecrypt,
                IConstant.Alone_fileDecrypt,
                getString(R.string.decryption_title),
                "",
                3);//流程类型
        ShareSubBean offlineBean = new ShareSubBean(
                2,
                -1,
                IConstant.Alone_offlineApply,
                IConstant.Alone_offlineApply,
                getString(R.string.offline_title),
                "",
                3);
        ShareSubBean denseBean = new ShareSubBean(
                3,
                -1,
                IConstant.Alone_fileLevel,
                IConstant.Alone_fileLevel,
                getString(R.string.dense_title),
                "",
                3);
        ShareSubBean printoutBean = new ShareSubBean(
                4,
                -1,
                IConstant.Alone_printOut,
                IConstant.Alone_printOut,
                getString(R.string.print_out_title),
                "",
                3);
        ShareSubBean outBean = new ShareSubBean(
                5,
                -1,
                IConstant.Alone_outsend,
                IConstant.Alone_outsend,
                getString(R.string.out_title),
                "",
                3);
        ShareSubBean printBean = new ShareSubBean(
                6,
                -1,
                IConstant.Alone_filePrint,
                IConstant.Alone_filePrint,
                getString(R.string.print_title),
                "",
                3);
        ShareSubBean permreadBean = new ShareSubBean(
                7,
                -1,
                IConstant.Alone_readPerm,
                IConstant.Alone_readPerm,
                getString(R.string.readperm_title),
                "",
                3);
        ShareSubBean cancelBean = new ShareSubBean(
                8,
                -1,
                IConstant.Alone_cancelWatermark,
                IConstant.Alone_cancelWatermark,
                getString(R.string.cancelwritemark_title),
                "",
                3);
        ShareSubBean screenCaptureBean = new ShareSubBean(
                9,
                -1,
                IConstant.Alone_screenCapture,
                IConstant.Alone_screenCapture,
                getString(R.string.screencapture),
                "",
                3);
        ShareSubBean behaviorControlBean = new ShareSubBean(
                10,
                -1,
                IConstant.Alone_behaviorControl,
                IConstant.Alone_behaviorControl,
                getString(R.string.behaviorControl_title_2),
                "",
                3);
        ShareSubBean sensitiveFileOutSendBean = new ShareSubBean(
                11,
                -1,
                IConstant.Alone_sensitiveFileOutSend,
                IConstant.Alone_sensitiveFileOutSend,
                getString(R.string.sensitiveFileOutSend),
                "",
                3);

        // Of the type beans, only decryption goes into the search pool. The other types can be
        // found only through the process nodes AddProcessList adds.
        mSearchList.add(decrypBean);

        TreeNode decrypNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(decrypBean)).setViewHolder(new SelectableHeaderHolder(this));
        TreeNode offlineNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(offlineBean)).setViewHolder(new SelectableHeaderHolder(this));
        TreeNode denseNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(denseBean)).setViewHolder(new SelectableHeaderHolder(this));
        TreeNode printoutNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(printoutBean)).setViewHolder(new SelectableHeaderHolder(this));
        TreeNode outNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(outBean)).setViewHolder(new SelectableHeaderHolder(this));
        TreeNode printNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(printBean)).setViewHolder(new SelectableHeaderHolder(this));
        TreeNode permreadNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(permreadBean)).setViewHolder(new SelectableHeaderHolder(this));
        TreeNode cancelNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(cancelBean)).setViewHolder(new SelectableHeaderHolder(this));
        TreeNode screenCaptureNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(screenCaptureBean)).setViewHolder(new SelectableHeaderHolder(this));
        TreeNode behaviorControlNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(behaviorControlBean)).setViewHolder(new SelectableHeaderHolder(this));
        TreeNode sensitiveFileOutSendNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(sensitiveFileOutSendBean)).setViewHolder(new SelectableHeaderHolder(this));

        // Tiers are tested newest first, and each lower tier drops the most recently added type.
        // For example, a version that passes the 200421 check but not the 201207 one gets seven
        // types, ending with read permission. A version that passes no check gets the five base
        // types.
        TreeNode root = TreeNode.root();
        if (CustomUtil.isVersionMeet(version, IConstant.SUPVersion_251011, null)) {
            root.addChildren(decrypNode, offlineNode, denseNode, printoutNode, outNode, printNode, permreadNode, cancelNode, screenCaptureNode, behaviorControlNode, sensitiveFileOutSendNode);
        } else if (CustomUtil.isVersionMeet(version, IConstant.SUPVersion_250624, null)) {
            root.addChildren(decrypNode, offlineNode, denseNode, printoutNode, outNode, printNode, permreadNode, cancelNode, screenCaptureNode, behaviorControlNode);
        } else if (CustomUtil.isVersionMeet(version, IConstant.SUPVersion_221225, null)) {
            root.addChildren(decrypNode, offlineNode, denseNode, printoutNode, outNode, printNode, permreadNode, cancelNode, screenCaptureNode);
        } else if (CustomUtil.isVersionMeet(version, IConstant.SUPVersion_201207, null)) {
            root.addChildren(decrypNode, offlineNode, denseNode, printoutNode, outNode, printNode, permreadNode, cancelNode);
        } else if (CustomUtil.isVersionMeet(version, IConstant.SUPVersion_200421, null)) {
            root.addChildren(decrypNode, offlineNode, denseNode, printoutNode, outNode, printNode, permreadNode);
        } else if (CustomUtil.isVersionMeet(version, IConstant.SUPVersion_200414, null)) {
            root.addChildren(decrypNode, offlineNode, denseNode, printoutNode, outNode, printNode);
        } else {
            root.addChildren(decrypNode, offlineNode, denseNode, printoutNode, outNode);
        }

        // Unlike the department tree, this tree is built at once with no network wait. Only its
        // children are loaded on click.
        mTreeView = new AndroidTreeView(this, root);
        mTreeView.setDefaultAnimation(true);
        mTreeView.setDefaultNodeClickListener(nodeClickListener);
        layout_departments.removeAllViews();
        layout_departments.addView(mTreeView.getView());

        // Fills the search pool. The five base types are always queried, and each later type only
        // when its own version check passes. Each call sends a separate request, and the responses
        // add to mSearchList as they come.
        AddProcessList(IConstant.Alone_fileDecrypt);
        AddProcessList(IConstant.Alone_offlineApply);
        AddProcessList(IConstant.Alone_fileLevel);
        AddProcessList(IConstant.Alone_printOut);
        AddProcessList(IConstant.Alone_outsend);
        if (CustomUtil.isVersionMeet(version, IConstant.SUPVersion_200414, null))
            AddProcessList(IConstant.Alone_filePrint);
        if (CustomUtil.isVersionMeet(version, IConstant.SUPVersion_200421, null))
            AddProcessList(IConstant.Alone_readPerm);
        if (CustomUtil.isVersionMeet(version, IConstant.SUPVersion_201207, null))
            AddProcessList(IConstant.Alone_cancelWatermark);
        if (CustomUtil.isVersionMeet(version, IConstant.SUPVersion_221225, null))
            AddProcessList(IConstant.Alone_screenCapture);
        if (CustomUtil.isVersionMeet(version, IConstant.SUPVersion_250522, null))
            AddProcessList(IConstant.Alone_behaviorControl);
        if (CustomUtil.isVersionMeet(version, IConstant.SUPVersion_251011, null))
            AddProcessList(IConstant.Alone_sensitiveFileOutSend);
    }


    /**
     * 流程类型整合
     *
     */
    private void AddProcessList(final String fileType) {
        // Asks for the process nodes of one type key that the current user can select. The result
        // comes back through the listener registered next.
        AloneProcessHttp process = new AloneProcessHttp(this);
        process.getAuditable(PlatformApp.userId, fileType);
        process.setOnGetAuditableListen(new AloneProcessHttp.GetAuditable() {
            @Override
            public void getAuditableResult(boolean isNormal, ArrayList<CommonBean> commons) {
                //执行加载数据成功
                if (isNormal) {
                    // A failed or empty response adds nothing, but the dialog is still dismissed
                    // below.
                    if (commons.size() > 0) {
                        for (int i = 0; i < commons.size(); i++) {
                            String node_id = commons.get(i).getStr1();
                            String process_key = commons.get(i).getStr2();
                            String node_name = commons.get(i).getStr3();

                            // Rows with an empty node name are skipped.
                            if (!node_name.equals("")) {
                                String upFirstStr = getUpFirst(commons.get(i).getStr3());

                                // Only the first key found in process_key counts, in the order
                                // tested here. Rows whose process_key holds none of these keys are
                                // dropped.
                                if (process_key.contains(IConstant.Alone_fileDecrypt)) {
                                    // The id is the row index plus 11, so row 0 gets 11 and row 2
                                    // gets 13; this stays clear of the type ids 1 to 11 only from
                                    // row 1 on. The second argument is the matched type's id, and
                                    // type 4 makes a click select the bean directly. Because the
                                    // index restarts for each response, nodes of different types
                                    // can share an id.
                                    ShareSubBean orderBean = new ShareSubBean(
                                            i + 11,
                                            1,
                                            node_id,
                                            process_key,
                                            node_name,
                                            upFirstStr,
                                            4);//流程节点类型
                                    mSearchList.add(orderBean);
                                } else if (process_key.contains(IConstant.Alone_offlineApply)) {
                                    ShareSubBean orderBean = new ShareSubBean(
                                            i + 11,
                                            2,
                                            node_id,
                                            process_key,
                                            node_name,
                                            upFirstStr,
                                            4);
                                    mSearchList.add(orderBean);
                                } else if (process_key.contains(IConstant.Alone_fileLevel)) {
                                    ShareSubBean orderBean = new ShareSubBean(
                                            i + 11,
                                            3,
                                            node_id,
                                            process_key,
                                            node_name,
                                            upFirstStr,
                                            4);
                                    mSearchList.add(orderBean);
                                } else if (process_key.contains(IConstant.Alone_printOut)) {
                                    ShareSubBean orderBean = new ShareSubBean(
                                            i + 11,
                                            4,
                                            node_id,
                                            process_key,
                                            node_name,
                                            upFirstStr,
                                            4);
                                    mSearchList.add(orderBean);
                                } else if (process_key.contains(IConstant.Alone_outsend)) {
                                    ShareSubBean orderBean = new ShareSubBean(
                                            i + 11,
                                            5,
                                            node_id,
                                            process_key,
                                            node_name,
                                            upFirstStr,
                                            4);
                                    mSearchList.add(orderBean);
                                } else if (process_key.contains(IConstant.Alone_filePrint)) {
                                    ShareSubBean orderBean = new ShareSubBean(
                                            i + 11,
                                            6,
                                            node_id,
                                            process_key,
                                            node_name,
                                            upFirstStr,
                                            4);
                                    mSearchList.add(orderBean);
                                } else if (process_key.contains(IConstant.Alone_readPerm)) {
                                    ShareSubBean orderBean = new ShareSubBean(
                                            i + 11,
                                            7,
                                            node_id,
                                            process_key,
                                            node_name,
                                            upFirstStr,
                                            4);
                                    mSearchList.add(orderBean);
                                } else if (process_key.contains(IConstant.Alone_cancelWatermark)) {
                                    ShareSubBean orderBean = new ShareSubBean(
                                            i + 11,
                                            8,
                                            node_id,
                                            process_key,
                                            node_name,
                                            upFirstStr,
                                            4);
                                    mSearchList.add(orderBean);
                                } else if (process_key.contains(IConstant.Alone_screenCapture)) {
                                    ShareSubBean orderBean = new ShareSubBean(
                                            i + 11,
                                            9,
                                            node_id,
                                            process_key,
                                            node_name,
                                            upFirstStr,
                                            4);
                                    mSearchList.add(orderBean);
                                } else if (process_key.contains(IConstant.Alone_behaviorControl)) {
                                    ShareSubBean orderBean = new ShareSubBean(
                                            i + 11,
                                            10,
                                            node_id,
                                            process_key,
                                            node_name,
                                            upFirstStr,
                                            4);
                                    mSearchList.add(orderBean);
                                } else if (process_key.contains(IConstant.Alone_sensitiveFileOutSend)) {
                                    ShareSubBean orderBean = new ShareSubBean(
                                            i + 11,
                                            11,
                                            node_id,
                                            process_key,
                                            node_name,
                                            upFirstStr,
                                            4);
                                    mSearchList.add(orderBean);
                                }
                            }
                        }
                    }
                }

                // Dismissed on every outcome. Several of these requests may be pending at once,
                // and each one dismisses.
                dismissProgressDialog();
            }
        });
    }

    /**
     * 流程类型具体流程点加载
     *
     */
    private void requestProcessData(final TreeNode node, final int beanID, String sid) {

        // Non-cancelable dialog while the clicked type's nodes load. The callback dismisses it.
        showProgressDialog(getString(R.string.loading), false);

        AloneProcessHttp process = new AloneProcessHttp(this);
        // The type's key, taken from getSID() in the click handler, selects which auditable nodes
        // come back for the current user.
        process.getAuditable(PlatformApp.userId, sid);
        process.setOnGetAuditableListen(new AloneProcessHttp.GetAuditable() {
            @Override
            public void getAuditableResult(boolean isNormal, ArrayList<CommonBean> commons) {
                //执行加载数据成功
                hasLoadDepartment.append(beanID, true);
                if (isNormal) {
                    if (commons.size() > 0) {
                        for (int i = 0; i < commons.size(); i++) {
                            String node_id = commons.get(i).getStr1();
                            String process_key = commons.get(i).getStr2();
                            String node_name = commons.get(i).getStr3();

                            if (!node_name.equals("")) {
                                String upFirstStr = getUpFirst(commons.get(i).getStr3());

                                // Same mapping as AddProcessList. The key found in process_key picks
                                // the parent type number, and only the first match counts. The new
                                // nodes are attached under the clicked type node instead of going
                                // into the search list.
                                if (process_key.contains(IConstant.Alone_fileDecrypt)) {
                                    ShareSubBean orderBean = new ShareSubBean(
                                            i + 11,
                                            1,
                                            node_id,
                                            process_key,
                                            node_name,
                                            upFirstStr,
                                            4);//流程节点类型
                                    TreeNode orderNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(orderBean)).setViewHolder(new SelectableHeaderHolder(EntrustChooseActivity.this));
                                    // Adds the node under the clicked type node in the live view,
                                    // so it appears without rebuilding the tree.
                                    mTreeView.addNode(node, orderNode);
                                } else if (process_key.contains(IConstant.Alone_offlineApply)) {
                                    ShareSubBean orderBean = new ShareSubBean(
                                            i + 11,
                                            2,
                                            node_id,
                                            process_key,
                                            node_name,
                                            upFirstStr,
                                            4);
                                    TreeNode orderNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(orderBean)).setViewHolder(new SelectableHeaderHolder(EntrustChooseActivity.this));
                                    mTreeView.addNode(node, orderNode);
                                } else if (process_key.contains(IConstant.Alone_fileLevel)) {
                                    ShareSubBean orderBean = new ShareSubBean(
                                            i + 11,
                                            3,
                                            node_id,
                                            process_key,
                                            node_name,
                                            upFirstStr,
                                            4);
                                    TreeNode orderNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(orderBean)).setViewHolder(new SelectableHeaderHolder(EntrustChooseActivity.this));
                                    mTreeView.addNode(node, orderNode);
                                } else if (process_key.contains(IConstant.Alone_printOut)) {
                                    ShareSubBean orderBean = new ShareSubBean(
                                            i + 11,
                                            4,
                                            node_id,
                                            process_key,
                                            node_name,
                                            upFirstStr,
                                            4);
                                    TreeNode orderNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(orderBean)).setViewHolder(new SelectableHeaderHolder(EntrustChooseActivity.this));
                                    mTreeView.addNode(node, orderNode);
                                } else if (process_key.contains(IConstant.Alone_outsend)) {
                                    ShareSubBean orderBean = new ShareSubBean(
                                            i + 11,
                                            5,
                                            node_id,
                                            process_key,
                                            node_name,
                                            upFirstStr,
                                            4);
                                    TreeNode orderNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(orderBean)).setViewHolder(new SelectableHeaderHolder(EntrustChooseActivity.this));
                                    mTreeView.addNode(node, orderNode);
                                } else if (process_key.contains(IConstant.Alone_filePrint)) {
                                    ShareSubBean orderBean = new ShareSubBean(
                                            i + 11,
                                            6,
                                            node_id,
                                            process_key,
                                            node_name,
                                            upFirstStr,
                                            4);
                                    TreeNode orderNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(orderBean)).setViewHolder(new SelectableHeaderHolder(EntrustChooseActivity.this));
                                    mTreeView.addNode(node, orderNode);
                                } else if (process_key.contains(IConstant.Alone_readPerm)) {
                                    ShareSubBean orderBean = new ShareSubBean(
                                            i + 11,
                                            7,
                                            node_id,
                                            process_key,
                                            node_name,
                                            upFirstStr,
                                            4);
                                    TreeNode orderNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(orderBean)).setViewHolder(new SelectableHeaderHolder(EntrustChooseActivity.this));
                                    mTreeView.addNode(node, orderNode);
                                } else if (process_key.contains(IConstant.Alone_cancelWatermark)) {
                                    ShareSubBean orderBean = new ShareSubBean(
                                            i + 11,
                                            8,
                                            node_id,
                                            process_key,
                                            node_name,
                                            upFirstStr,
                                            4);
                                    TreeNode orderNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(orderBean)).setViewHolder(new SelectableHeaderHolder(EntrustChooseActivity.this));
                                    mTreeView.addNode(node, orderNode);
                                } else if (process_key.contains(IConstant.Alone_screenCapture)) {
                                    ShareSubBean orderBean = new ShareSubBean(
                                            i + 11,
                                            9,
                                            node_id,
                                            process_key,
                                            node_name,
                                            upFirstStr,
                                            4);
                                    TreeNode orderNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(orderBean)).setViewHolder(new SelectableHeaderHolder(EntrustChooseActivity.this));
                                    mTreeView.addNode(node, orderNode);
                                } else if (process_key.contains(IConstant.Alone_behaviorControl)) {
                                    ShareSubBean orderBean = new ShareSubBean(
                                            i + 11,
                                            10,
                                            node_id,
                                            process_key,
                                            node_name,
                                            upFirstStr,
                                            4);
                                    TreeNode orderNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(orderBean)).setViewHolder(new SelectableHeaderHolder(EntrustChooseActivity.this));
                                    mTreeView.addNode(node, orderNode);
                                } else if (process_key.contains(IConstant.Alone_sensitiveFileOutSend)) {
                                    ShareSubBean orderBean = new ShareSubBean(
                                            i + 11,
                                            11,
                                            node_id,
                                            process_key,
                                            node_name,
                                            upFirstStr,
                                            4);
                                    TreeNode orderNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(orderBean)).setViewHolder(new SelectableHeaderHolder(EntrustChooseActivity.this));
                                    mTreeView.addNode(node, orderNode);
                                }
                            }
                        }
                    }
                }

                // Dismissed whether or not the load succeeded.
                dismissProgressDialog();
            }
        });
    }

    /**
     * 获取部门下的用户
     *
     */
    private void GetRangeAllDepartmentUsers() {
        AloneProcessHttp process = new AloneProcessHttp(this);
        // "-1" is the department argument, so the range query returns users for the current user
        // as a whole rather than for one department. It is called once per department tree build.
        process.getDepartmentUsersRange(PlatformApp.userId, "-1", this);
        process.setOnDepartmentUsersListen(new AloneProcessHttp.GetDepartmentUsers() {
            @Override
            public void getDepartmentUsersResult(boolean isNormal, ArrayList<CommonBean> commons) {
                // A null list ends the callback before isNormal is read. The dialog is still
                // dismissed.
                if (commons == null) {
                    dismissProgressDialog();
                    return;
                }

                if (isNormal) {
                    if (commons.size() > 0) {
                        for (int i = 0; i < commons.size(); i++) {
                            String user_id = commons.get(i).getStr1();
                            // Rows whose user id has non-digit characters are skipped, which keeps
                            // Integer.valueOf below from failing on them.
                            if (!TextUtils.isDigitsOnly(user_id)) {
                                continue;
                            }
                            // The signed-in user is never offered as a choice.
                            if (PlatformApp.userId.equals(user_id)) {
                                continue;
                            }

                            // The display name comes from the third field by default and from the
                            // second when PlatformApp.mbIsUserNickName is set.
                            String user_name = commons.get(i).getStr3();
                            if (PlatformApp.mbIsUserNickName) {
                                user_name = commons.get(i).getStr2();
                            }

                            if (!user_name.equals("")) {
                                String upFirstStr = getUpFirst(user_name);
                                // All users from this query share parent id 0. Type 1 makes a
                                // click select the bean directly.
                                ShareSubBean userBean = new ShareSubBean(
                                        Integer.valueOf(user_id),//生成唯一id
                                        0,//父id
                                        Integer.valueOf(user_id),//原本id
                                        user_name,//用户名称
                                        upFirstStr,//用户拼音
                                        1);//用户类型
                                // Only the search pool receives these users; the tree gets its
                                // user nodes from requestDepartmentUsers.
                                mSearchList.add(userBean);
                            }
                        }
                    }
                }

                dismissProgressDialog();
            }
        });
    }

    /**
     * 获取部门下的用户
     *
     */
    private void GetAllDepartmentUsers(final int v_id) {
        AloneProcessHttp process = new AloneProcessHttp(this);
        // Queries the users of one department. The older department path calls this once per named
        // department.
        process.getDepartmentUsers(String.valueOf(v_id), this);
        process.setOnDepartmentUsersListen(new AloneProcessHttp.GetDepartmentUsers() {
            @Override
            public void getDepartmentUsersResult(boolean isNormal, ArrayList<CommonBean> commons) {

                // A null list ends the callback early, with the dialog dismissed.
                if (commons == null) {
                    dismissProgressDialog();
                    return;
                }

                if (isNormal) {
                    if (commons.size() > 0) {
                        for (int i = 0; i < commons.size(); i++) {
                            String user_id = commons.get(i).getStr1();
                            // Skips non-numeric ids and the signed-in user, as in the range query.
                            if (!TextUtils.isDigitsOnly(user_id)) {
                                continue;
                            }
                            if (PlatformApp.userId.equals(user_id)) {
                                continue;
                            }

                            String user_name = commons.get(i).getStr3();
                            if (PlatformApp.mbIsUserNickName) {
                                user_name = commons.get(i).getStr2();
                            }

                            if (!user_name.equals("")) {
                                String upFirstStr = getUpFirst(user_name);
                                // Users keep the department id as parent, so the same person taken
                                // from two departments yields two pool entries that differ only in
                                // parent.
                                ShareSubBean userBean = new ShareSubBean(
                                        Integer.valueOf(user_id),//生成唯一id
                                        v_id,//父id
                                        Integer.valueOf(user_id),//原本id
                                        user_name,//用户名称
                                        upFirstStr,//用户拼音
                                        1);//用户类型
                                mSearchList.add(userBean);
                            }
                        }
                    }
                }

                dismissProgressDialog();
            }
        });
    }

    /**
     * 请求选择部门下的用户
     *
     */
    private void requestDepartmentUsers(final TreeNode node, final ShareSubBean bean) {

        // Non-cancelable dialog while the clicked department's users load. Both endpoint branches
        // dismiss it in their callbacks.
        showProgressDialog(getString(R.string.loading), false);

        // Same version check as initDepartmentsData, so child loading uses the endpoint family
        // that built the tree.
        String version = SPUtils.getSZVersion(this);
        boolean isVersionMeet = CustomUtil.isVersionMeet(version, IConstant.SUPVersion_210114, null);
        if (isVersionMeet) {
            AloneProcessHttp process = new AloneProcessHttp(this);
            // Range query scoped to the clicked department's id for the current user.
            process.getDepartmentUsersRange(PlatformApp.userId, String.valueOf(bean.getId()), this);
            process.setOnDepartmentUsersListen(new AloneProcessHttp.GetDepartmentUsers() {
                @Override
                public void getDepartmentUsersResult(boolean isNormal, ArrayList<CommonBean> commons) {
                    // Marks the department as loaded before the success check, so a failed load is
                    // not retried by later clicks.
                    hasLoadDepartment.append(bean.getId(), true);
                    //执行加载数据成功
                    if (isNormal) {
                        // Unlike the search-pool callbacks, this one reads commons without a null
                        // check.
                        if (commons.size() > 0) {
                            for (int i = 0; i < commons.size(); i++) {
                                String user_id = commons.get(i).getStr1();
                                // Skips non-numeric ids and the signed-in user.
                                if (!TextUtils.isDigitsOnly(user_id)) {
                                    continue;
                                }
                                if (PlatformApp.userId.equals(user_id)) {
                                    continue;
                                }

                                String user_name = commons.get(i).getStr3();
                                if (PlatformApp.mbIsUserNickName) {
                                    user_name = commons.get(i).getStr2();
                                }

                                if (!user_name.equals("")) {
                                    String upFirstStr = getUpFirst(user_name);
                                    // The parent is the clicked department's id. Type 1 makes a
                                    // later click on this node select it.
                                    ShareSubBean userBean = new ShareSubBean(
                                            Integer.valueOf(user_id),//生成唯一id
                                            bean.getId(),//父id
                                            Integer.valueOf(user_id),//原本id
                                            user_name,//用户名称
                                            upFirstStr,//用户拼音
                                            1);//用户类型
                                    TreeNode userNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(userBean)).setViewHolder(new SelectableHeaderHolder(EntrustChooseActivity.this));
                                    // Inserts the user under the clicked department in the live
                                    // view.
                                    mTreeView.addNode(node, userNode);
                                }
                            }
                        }
                    }

                    dismissProgressDialog();
                }
            });
        } else {
            AloneProcessHttp process = new AloneProcessHttp(this);
            // Older endpoint: users of the clicked department by id only, without the current
            // user.
            process.getDepartmentUsers(String.valueOf(bean.getId()), this);
            process.setOnDepartmentUsersListen(new AloneProcessHttp.GetDepartmentUsers() {
                @Override
                public void getDepartmentUsersResult(boolean isNormal, ArrayList<CommonBean> commons) {
                    // Marks the department loaded before checking the result, as in the newer
                    // branch.
                    hasLoadDepartment.append(bean.getId(), true);
                    //执行加载数据成功
                    if (isNormal) {
                        if (commons.size() > 0) {
                            for (int i = 0; i < commons.size(); i++) {
                                String user_id = commons.get(i).getStr1();
                                if (!TextUtils.isDigitsOnly(user_id)) {
                                    continue;
                                }
                                if (PlatformApp.userId.equals(user_id)) {
                                    continue;
                                }

                                String user_name = commons.get(i).getStr3();
                                if (PlatformApp.mbIsUserNickName) {
                                    user_name = commons.get(i).getStr2();
                                }

                                if (!user_name.equals("")) {
                                    String upFirstStr = getUpFirst(user_name);
                                    ShareSubBean userBean = new ShareSubBean(
                                            Integer.valueOf(user_id),//生成唯一id
                                            bean.getId(),//父id
                                            Integer.valueOf(user_id),//原本id
                                            user_name,//用户名称
                                            upFirstStr,//用户拼音
                                            1);//用户类型
                                    TreeNode userNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(userBean)).setViewHolder(new SelectableHeaderHolder(EntrustChooseActivity.this));
                                    // Inserts the user under the clicked department in the live
                                    // view.
                                    mTreeView.addNode(node, userNode);
                                }
                            }
                        }
                    }

                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * TreeNode点击事件
     *
     */
    private TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(final TreeNode node, Object value) {
            // Values that are not IconTreeItem are ignored.
            if (value instanceof IconTreeItemHolder.IconTreeItem) {
                final ShareSubBean bean = ((IconTreeItemHolder.IconTreeItem) value).getBean();
                // 用户或流程节点直接选中，部门或流程类型首次点击时加载子项
                if (bean.getType() == 1 || bean.getType() == 4) {
                    itemClickSelectedData(bean);
                } else {
                    // A node already marked loaded does nothing here. A second click before the
                    // first request answers finds no mark and sends another request, so children
                    // can be added twice.
                    if (!hasLoadDepartment.get(bean.getId())) {
                        // Type 3 nodes load their process nodes by key. Every other non-leaf type,
                        // in practice departments (type 2), loads users by bean id.
                        if (bean.getType() == 3){
                            requestProcessData(node, bean.getId(), bean.getSID());
                        } else {
                            requestDepartmentUsers(node, bean);
                        }
                    }
                }
            }
        }
    };

    /**
     * 视图初始化
     *
     */
    private void initView() {

        // The parser converts names for the index letter and for search matching. It must exist
        // before any getUpFirst or filterData call.
        characterParser = CharacterParser.getInstance();

        EditText searchText = (EditText) findViewById(R.id.edittext);
        ListView rightListView = (ListView) findViewById(R.id.lv_right);
        ListView listView = (ListView) findViewById(R.id.lv_search);
        // Taps in the search list go to onItemClick, which selects the tapped bean.
        listView.setOnItemClickListener(this);
        layout_departments = (ViewGroup) findViewById(R.id.layout_departments);
        layout_search = findViewById(R.id.layout_search);
        // Starts hidden, so the tree shows until the user types.
        layout_search.setVisibility(View.GONE);

        View bottomLayout = findViewById(R.id.layout_bottom);
        // Both buttons route to this activity's onClick, which tells them apart by view id.
        bottomLayout.findViewById(R.id.btn_sure).setOnClickListener(this);
        bottomLayout.findViewById(R.id.btn_cancel).setOnClickListener(this);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters again on every edit, including when the text is cleared, which restores
                // the tree.
                filterData(s.toString());
            }
        });

        // Starts with no list; its first data comes from filterData.
        adapter_search = new ShareSubAdapter(this);
        listView.setAdapter(adapter_search);

        adapter_right = new ShareSubAdapter(this);
        adapter_right.showType("right");
        // Gets the selection list itself, so additions from the intent and from clicks show after
        // notifyDataSetChanged.
        adapter_right.setList(mSelectedList);
        rightListView.setAdapter(adapter_right);
    }

    /**
     * 接收intent数据
     *
     */
    private void initIntent() {
        Intent extras = getIntent();

        // Beans selected in an earlier session are restored into the selection, and a missing
        // extra leaves it empty.
        ArrayList<ShareSubBean> data = extras.getParcelableArrayListExtra("EntrustData");
        mChooseType = extras.getStringExtra("ChooseType");

        if (data != null)
            mSelectedList.addAll(data);

        // Comparing against the constant works even when the extra is null, which falls into
        // process mode.
        if ("EntrustUsers".equals(mChooseType)) {
            mTitle = getString(R.string.principal);
            initDepartmentsData();
        } else {
            mTitle = getString(R.string.entrustProcess);
            initProcessData();
        }
    }

    /**
     * 设置工具栏
     *
     */
    private void initToolbar() {
        // mTitle must already be set by initIntent, or the toolbar gets a null title.
        setToolbar(TOOL_CENTER, ICON_DEFAULT, mTitle, null);

        // The left toolbar button finishes with the default transition, while Back and Cancel use
        // fades.
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取字符的首字母
     *
     */
    private String getUpFirst(String u_name) {
        // Index letter for list grouping. An empty name gives "#".
        String upFirstStr;
        if (u_name.equals("")) {
            upFirstStr = "#";
        } else {
            // Takes the first character of the parser's conversion of the name and uppercases it.
            // It is kept only when it is an ASCII letter A to Z; anything else, such as a digit,
            // becomes "#". For example, a conversion that begins "li" gives "L", and one that
            // begins "3" gives "#".
            upFirstStr = characterParser.getSelling(u_name).substring(0, 1).toUpperCase();
            if (upFirstStr.matches("[A-Z]"))// 正则表达式判断首字母是否是英文字母
                upFirstStr = upFirstStr.toUpperCase();
            else
                upFirstStr = "#";
        }
        return upFirstStr;
    }

    /**
     * 关键字匹配
     *
     */
    private void filterData(String filterStr) {
        // Chooses which list the search adapter shows and toggles the tree and result layouts to
        // match.
        ArrayList<ShareSubBean> filterDataList;

        // Empty text restores the tree and hides the results, but the adapter still gets the full
        // pool, which is the list object itself.
        if (TextUtils.isEmpty(filterStr)) {
            filterDataList = mSearchList;
            layout_departments.setVisibility(View.VISIBLE);
            layout_search.setVisibility(View.GONE);
        } else {
            layout_departments.setVisibility(View.GONE);
            layout_search.setVisibility(View.VISIBLE);
            // Non-empty text builds a fresh list so the pool stays unchanged.
            filterDataList = new ArrayList<ShareSubBean>();
            filterDataList.clear();
            for (ShareSubBean sortModel : mSearchList) {
                String name = sortModel.getName();
                // A bean matches if its name contains the raw text, or if its converted name
                // starts with the converted filter, ignoring case. For example, filter "ab"
                // matches "xaby" through containment, and matches any name whose conversion starts
                // with "AB" through the prefix test.
                if (name.contains(filterStr) || characterParser.getSelling(name).toUpperCase().startsWith(characterParser.getSelling(filterStr).toUpperCase())) {
                    filterDataList.add(sortModel);
                }
            }
        }

        adapter_search.setList(filterDataList);
        adapter_search.notifyDataSetChanged();
    }

    /**
     * 选择数据
     *
     */
    private void itemClickSelectedData(Object item) {
        // Takes Object because list adapter items arrive untyped; anything that is not a
        // ShareSubBean is ignored.
        if (item instanceof ShareSubBean) {
            ShareSubBean bean = (ShareSubBean) item;
            // Removes earlier entries with the same uid, then appends the bean, so picking again
            // moves an item to the end instead of duplicating it. For example, [A(uid 5), B(uid
            // 7)] plus a bean with uid 5 gives [B, A]. Entries with a null uid never match.
            for (int i = 0; i < mSelectedList.size(); i++) {
                String orignalSelected = mSelectedList.get(i).getUid();
                String selectedItem = bean.getUid();
                if (orignalSelected != null && selectedItem != null) {
                    if (orignalSelected.equals(selectedItem)) {
                        mSelectedList.remove(i);
                    }
                }
            }

            mSelectedList.add(bean);
            // Passes the same list again and refreshes the right-hand list.
            adapter_right.setList(mSelectedList);
            adapter_right.notifyDataSetChanged();
        }
    }

    /**
     * ListItem 点击监听
     *
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads from the adapter actually bound to the list, so the position refers to the
        // filtered results shown.
        Object item = parent.getAdapter().getItem(position);
        itemClickSelectedData(item);
    }

    /**
     * 手机物理键监听
     *
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes with a fade. The event still goes to the superclass, and the return value
        // is whatever the superclass gives.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 选择数据确定
     *
     */
    private void selectedShares() {
        // Confirming with an empty selection shows an error toast and keeps the activity open.
        if (mSelectedList.size() > 0) {
            Intent data = new Intent();
            // Returns the whole selection under the same key it arrived with, plus the mode, so
            // the caller can tell users from process nodes.
            data.putParcelableArrayListExtra("EntrustData", mSelectedList);
            data.putExtra("ChooseType", mChooseType);
            setResult(RESULT_OK, data);
            finish();
        } else {
            ToastUtil.showError(this, getString(R.string.emptyPrincipal));
        }
    }

    /**
     * Button点击监听
     *
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel finishes without setting a result, so the caller receives RESULT_CANCELED and
            // no data.
            case R.id.btn_cancel:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            // Confirm goes through selectedShares, which finishes only when something is selected.
            case R.id.btn_sure:
                selectedShares();
                break;

            default:
                break;
        }
    }
}

/*
 * Lets the user pick departments or people for file reading permission, from a department tree or
 * a search list, and returns the picks to the caller. onCreate builds the views, then
 * initDepartmentsData requests the department list asynchronously. Its callback turns each record
 * into a ShareSubBean, fills mSearchList for searching, and links TreeNodes into a tree shown in
 * layout_departments. Taps on tree nodes and on search rows both go through itemClickSelectedData,
 * which adds to mSelectedList, the list the right-hand adapter shows. The confirm button returns
 * mSelectedList as the "EntrustData" extra with RESULT_OK.
 */
package com.jalbero.mobileplatform.approval;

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
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.aloneApproval.adapter.ShareSubAdapter;
import com.jalbero.mobileplatform.aloneApproval.common.CharacterParser;
import com.jalbero.mobileplatform.aloneApproval.common.CommonBean;
import com.jalbero.mobileplatform.aloneApproval.common.ShareSubBean;
import com.jalbero.mobileplatform.aloneApproval.net.AloneProcessHttp;
import com.jalbero.mobileplatform.aloneApproval.others.IconTreeItemHolder;
import com.jalbero.mobileplatform.aloneApproval.others.SelectableHeaderHolder;
import com.jalbero.mobileplatform.aloneApproval.others.atv.model.TreeNode;
import com.jalbero.mobileplatform.aloneApproval.others.atv.view.AndroidTreeView;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.util.ArrayList;

/**
 * 文件阅读授权人员
 */
public class ReadPermChooseActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Search result panel; it is visible only while the search box has text, and it takes turns
     * with layout_departments.
     */
    private View layout_search;
    private ViewGroup layout_departments;
    /**
     * Created anew on each successful department load; until then it is null.
     */
    private AndroidTreeView mTreeView;

    /**
     * Holds every department bean built from the latest load; filterData searches only this list.
     */
    private final ArrayList<ShareSubBean> mSearchList = new ArrayList<>();
    /**
     * Shared by reference with adapter_right, so any change shows once notifyDataSetChanged is
     * called.
     */
    private final ArrayList<ShareSubBean> mSelectedList = new ArrayList<>();
    private ShareSubAdapter adapter_search, adapter_right;

    /**
     * Read by the node click listener; an id reads false unless it has been set to true.
     */
    private SparseBooleanArray hasLoadDepartment = new SparseBooleanArray();
    private CharacterParser characterParser;
    private String mTitle, mChooseType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 界面被系统回收后重建时，重新从启动页进入应用
        if (savedInstanceState != null) {
            // When Android recreates this screen from saved state, the login flag is cleared, the
            // app lock is disabled and the app's launch activity is started with CLEAR_TOP;
            // onCreate then still runs the normal setup below.
            platformConfig.isLogin = false;
            PlatformApp.disableApplock();
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        super.onCreate(savedInstanceState);

        // setContentLayout must come before initView, whose findViewById calls need this layout.
        setContentLayout(R.layout.activity_read_choose);

        initView();
        // initData starts the department request, whose callback uses layout_departments from
        // initView.
        initData();
        initToolbar();

    }

    /**
     * 部门点击事件的监听器
     */
    private TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            // Only tree items that carry a bean are handled; any other node value is ignored.
            if (value instanceof IconTreeItemHolder.IconTreeItem) {
                ShareSubBean mItem = ((IconTreeItemHolder.IconTreeItem) value).getBean();
                // Types 1 and 4 are added to the selection directly. Departments built in this
                // class have type 2 and are added only when their parent id is not -1 and
                // hasLoadDepartment holds no true for their id.
                if (mItem.getType() == 1 || mItem.getType() == 4) {
                    itemClickSelectedData(mItem);
                } else {
                    if (!hasLoadDepartment.get(mItem.getId())) {
                        // 部门
                        if (mItem.getType() == 2 && mItem.getPId() != -1) {
                            itemClickSelectedData(mItem);
                        }
                    }
                }


            }
        }
    };

    private void initDepartmentsData() {

        mSearchList.clear();
        // The dialog is dismissed in both branches of the callback below.
        showProgressDialog(getString(R.string.loading), false);

        AloneProcessHttp getDepartments = new AloneProcessHttp(this);

        // 选择部门
        getDepartments.getDepartments(this);
        getDepartments.setOnDepartmentListen(new AloneProcessHttp.GetDepartment() {
            @Override
            public void getDepartmentResult(boolean result, ArrayList<CommonBean> listArr) {
                String departmentName;
                String parentId;
                String departmentId;
                // On failure only the dialog is dismissed, so the existing tree view stays and
                // mSearchList stays empty.
                if (result) {

                    SparseArray<TreeNode> holder = new SparseArray<TreeNode>();
                    // In each record, getStr1 is the department id, getStr2 the parent id and
                    // getStr3 the name. Ids must parse as integers or Integer.valueOf throws
                    // NumberFormatException.
                    for (int i = 0; i < listArr.size(); i++) {
                        departmentId = listArr.get(i).getStr1();
                        parentId = listArr.get(i).getStr2();
                        departmentName = listArr.get(i).getStr3();

                        // 名字为空时，过滤掉
                        if (departmentName.equals(""))
                            continue;
                        String mFirstUpWord = getUpFirst(departmentName);
                        ShareSubBean mBean = new ShareSubBean(Integer.valueOf(departmentId), Integer.valueOf(parentId),
                                Integer.valueOf(departmentId), departmentName, mFirstUpWord, 2);
                        TreeNode m = new TreeNode(new IconTreeItemHolder.IconTreeItem(mBean))
                                .setViewHolder(new SelectableHeaderHolder(ReadPermChooseActivity.this));
                        // Nodes are keyed by department id so the linking pass below can find
                        // them; a later record with the same id takes over the key.
                        holder.append(Integer.valueOf(departmentId), m);
                        mSearchList.add(mBean);// 加入到搜索
                    }

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    TreeNode root = TreeNode.root();
                    // Compares every pair of records once and, whichever of the two is the parent,
                    // adds the child node under it. Example: with record A (id 5, parent 0) at i
                    // and record B (id 0, parent -1) at j, the else-if branch matches and node 5
                    // goes under node 0.
                    for (int i = 0; i < listArr.size(); i++) {
                        for (int j = i + 1; j < listArr.size(); j++) {
                            if (listArr.get(i).getStr3().equals("") || listArr.get(j).getStr3().equals(""))
                                continue;
                            if (listArr.get(j).getStr2().equals(listArr.get(i).getStr1())) {

                                holder.get(Integer.valueOf(listArr.get(i).getStr1())).addChild(
                                        holder.get(Integer.valueOf(listArr.get(j).getStr1())));
                            } else if (listArr.get(j).getStr1().equals(listArr.get(i).getStr2())) {
                                TreeNode mAddLayer = holder.get(Integer.valueOf(listArr.get(i).getStr1()));
                                holder.get(Integer.valueOf(listArr.get(j).getStr1())).addChild(mAddLayer);
                            }
                        }
                    }

                    // Only the node whose department id is 0 hangs from the root, so it acts as
                    // the top of the visible tree.
                    root.addChild(holder.get(0));
                    mTreeView = new AndroidTreeView(ReadPermChooseActivity.this, root);
                    mTreeView.setDefaultAnimation(true);
                    mTreeView.setDefaultNodeClickListener(nodeClickListener);

                    // Removing the old views first keeps a reload from stacking a second tree.
                    layout_departments.removeAllViews();
                    layout_departments.addView(mTreeView.getView());
                    dismissProgressDialog();
                } else {// 请求失败
                    dismissProgressDialog();
                }
            }
        });

    }


    private void initView() {
        // CharacterParser supplies the spellings used for index letters and for search matching.
        characterParser = CharacterParser.getInstance();
        EditText read_edittext = (EditText) findViewById(R.id.read_edittext);
        ListView read_lv_right = (ListView) findViewById(R.id.read_lv_right);
        ListView read_lv_search = (ListView) findViewById(R.id.read_lv_search);
        read_lv_search.setOnItemClickListener(this);
        layout_departments = (ViewGroup) findViewById(R.id.read_layout_departments);
        layout_search = findViewById(R.id.read_layout_search);
        // The search panel starts hidden; filterData toggles it.
        layout_search.setVisibility(View.GONE);
        View layout_bottom = findViewById(R.id.read_layout_bottom);

        layout_bottom.findViewById(R.id.btn_sure).setOnClickListener(this);
        layout_bottom.findViewById(R.id.btn_cancel).setOnClickListener(this);

        // 搜索框
        read_edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs on every text change, after the edit has been applied.
                filterData(s.toString());
            }
        });
        adapter_search = new ShareSubAdapter(this);
        read_lv_search.setAdapter(adapter_search);

        // 右侧权限人员
        adapter_right = new ShareSubAdapter(this);
        // This is the same list object as mSelectedList, so itemClickSelectedData only needs to
        // notify.
        adapter_right.showType("right");
        adapter_right.setList(mSelectedList);
        read_lv_right.setAdapter(adapter_right);

    }

    // ==========================初始化数据===============================

    /**
     * 初始化标题并加载部门数据
     */
    private void initData() {

        // 设置标题
        mTitle = getResources().getString(R.string.readperm_depentment);
        // mTitle is set here because initToolbar, which runs next in onCreate, reads it.
        initDepartmentsData();
    }

    /**
     * 初始化标题栏
     */
    private void initToolbar() {
        // 设置标题
        setToolbar(TOOL_CENTER, ICON_DEFAULT, mTitle, null);

        // 设置toolbar左边的按钮
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*********************************
     * 得到每一个拼音的首字母
     ***********************************/
    private String getUpFirst(String mString) {
        // Returns the upper-case first letter of the spelling of mString, or "#" for an empty
        // string or for a spelling whose first character is not A to Z. Example: a spelling
        // "bumen" gives "B", and a spelling starting with "1" gives "#".
        if (mString.equals("")) {
            return "#";
        } else {
            String pinyin = characterParser.getSelling(mString);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                return sortString.toUpperCase();
            } else {
                return "#";
            }
        }
    }

    /** ******************************** 模糊查询 ****************************************** */
    private void filterData(String filterStr) {
        ArrayList<ShareSubBean> mList = new ArrayList<>();
        // Empty text restores the tree, hides the search panel and hands the search adapter the
        // full mSearchList.
        if (TextUtils.isEmpty(filterStr)) {
            mList = mSearchList;
            layout_departments.setVisibility(View.VISIBLE);
            layout_search.setVisibility(View.GONE);
        } else {
            layout_departments.setVisibility(View.GONE);
            layout_search.setVisibility(View.VISIBLE);
            mList.clear();
            for (ShareSubBean sortModel : mSearchList) {
                String name = sortModel.getName();
                // A bean matches if its name contains the text, or if its upper-cased spelling
                // starts with the upper-cased spelling of the text. Example: the spellings "caiwu"
                // and "cai" match, since "CAIWU" starts with "CAI".
                if (name.contains(filterStr)
                        || characterParser.getSelling(name).toUpperCase()
                        .startsWith(characterParser.getSelling(filterStr).toUpperCase())) {
                    mList.add(sortModel);
                }
            }
        }
        adapter_search.setList(mList);
        adapter_search.notifyDataSetChanged();
    }


    /**
     * 部门人员选择后 进行添加操作
     *
     * @param item
     */
    private void itemClickSelectedData(Object item) {
        // Items that are not a ShareSubBean are ignored.
        if (item instanceof ShareSubBean) {
            ShareSubBean mBean = (ShareSubBean) item;
            // 过滤重复
            for (int i = mSelectedList.size() - 1; i >= 0; i--) {
                String mBean_uid = mSelectedList.get(i).getUid();
                String Item_uid = mBean.getUid();

                if (mBean_uid != null && Item_uid != null) {

                    mSelectedList.remove(i);

                }
            }

            // The picked bean is appended after the loop, so it ends up last in the list shown on
            // the right.
            mSelectedList.add(mBean);
            adapter_right.setList(mSelectedList);
            adapter_right.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Search rows take the same path as tree taps.
        itemClickSelectedData(parent.getAdapter().getItem(position));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with a fade transition; the key event is still passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 确定右边的人员
     */
    private void selectedShares() {

        // With nothing selected, the screen stays open and shows an error toast. Otherwise the
        // whole list is returned and the screen closes.
        if (mSelectedList.size() > 0) {
            Intent mIntent = new Intent();
            // Callers read the selection under the key "EntrustData".
            mIntent.putParcelableArrayListExtra("EntrustData", mSelectedList);
            setResult(RESULT_OK, mIntent);
            finish();
        } else {
            ToastUtil.showError(this, getString(R.string.emptyDepment));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:// 确认
                selectedShares();
                break;
            // Cancel finishes without calling setResult, so the caller receives RESULT_CANCELED.
            case R.id.btn_cancel:// 取消
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }
}

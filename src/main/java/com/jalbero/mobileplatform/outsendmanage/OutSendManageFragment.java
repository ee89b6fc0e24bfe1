/*
 * Shows a paged, filterable list of outgoing files fetched through ApprovalApi. onActivityCreated
 * binds the views, creates the client with this fragment as its result listener, then loads the
 * first page for today. search and swipe-to-refresh reset paging and query again, and scrolling to
 * the end of a full page asks for the next page. Each request is signed with an MD5 of APP_KEY,
 * company number and timestamp, and onResult decrypts the reply with that same signature, so only
 * one request should be in flight at a time. Parsed rows are appended to fileList, which the
 * adapter shares.
 */
package com.jalbero.mobileplatform.outsendmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.PlatformUtils;
import com.jalbero.mobileplatform.ErrorMessages;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.api.ApprovalApi;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class OutSendManageFragment extends Fragment implements
		AbsListView.OnScrollListener, ApprovalApi.OutFileCallback {

	/**
	 * Set in onActivityCreated; several methods cast it to OutSendManageActivity to show or
	 * dismiss the loading dialog, and onResult does so without checking.
	 */
	private Activity activity;
	private PlatformApp app;

	private TextView emptyView;

	/**
	 * Cached so onCreateView inflates and sets up the layout once per fragment instance, then
	 * returns the same view on later calls.
	 */
	private View rootView;

	private static final String APP_KEY = "YOUR_APP_KEY";
	/**
	 * The same list object is handed to the adapter in bindViews, so clearing or appending here
	 * changes the displayed rows after notifyDataSetChanged.
	 */
	private ArrayList<OutSendFileBean> fileList = new ArrayList<OutSendFileBean>();
	private OutSendFileAdapter adapter;
	private ApprovalApi approvalClient;
	/**
	 * pageIndex counts pages loaded so far; requests send pageIndex + 1, so 0 asks for page 1.
	 * lastLoadedCount is the row count at the last scroll-triggered request and blocks repeats for
	 * the same bottom position.
	 */
	private int totalCount, totalPages, pageIndex, lastLoadedCount = 0;
	/**
	 * Holds the signature of the latest request; onResult uses it as the decryption key.
	 */
	private String signature;
	/**
	 * Seconds are fixed to 00; loadDefaultPage only keeps the date part.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:00");
	/**
	 * Filter values, null until search or loadDefaultPage sets them.
	 */
	String beginTime, endTime, keyword, applicantName, department;

	public static OutSendManageFragment newInstance() {
		OutSendManageFragment fragment = new OutSendManageFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_outsend_file,
					container, false);
			setupViews();
			setupListeners();
		}
		return rootView;
	}

	private void setupViews() {

	}

	private void setupListeners() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: bindViews creates the adapter that loadDefaultPage notifies, and
		// initApprovalClient must run before any request.
		activity = getActivity();
		app = (PlatformApp) activity.getApplication();
		bindViews();
		setupByMode();
		initApprovalClient();
		loadDefaultPage();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initApprovalClient() {
		approvalClient = new ApprovalApi(getActivity());
		approvalClient.setOutFileListener(this);
	}

	/**
	 * Resets paging and stores the filters so later scroll-triggered pages reuse them.
	 */
	public void search(String beginTime, String endTime, String keyword,
			String applicantName, String department) {
		pageIndex = 0;
		totalPages = 0;
		lastLoadedCount = 0;
		fileList.clear();
		adapter.notifyDataSetChanged();
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.keyword = keyword;
		this.applicantName = applicantName;
		this.department = department;
		requestPage(beginTime, endTime, keyword, applicantName, department);
		// The dialog shown here is dismissed in onResult.
		if (activity instanceof OutSendManageActivity) {
			((OutSendManageActivity) activity).showProgressDialog(
					getString(R.string.loading), false);
		}
	}

	public void loadDefaultPage() {
		pageIndex = 0;
		totalPages = 0;
		lastLoadedCount = 0;
		fileList.clear();
		adapter.notifyDataSetChanged();
		// Builds today's full-day range: if the format yields "D 14:05:00", the range is D
		// 00:00:00 to D 23:59:59.
		Date date = new Date();
		String[] times = dateFormat.format(date).split(" ");
		// Only null filters are filled, so after a search this reloads with the last search's
		// values.
		if (beginTime == null) {
			beginTime = times[0] + " 00:00:00";
		}
		if (endTime == null) {
			endTime = times[0] + " 23:59:59";
		}
		if (keyword == null) {
			keyword = "";
		}
		if (applicantName == null) {
			applicantName = "";
		}
		if (department == null) {
			department = "";
		}
		requestCurrentPage();
		if (activity instanceof OutSendManageActivity) {
			((OutSendManageActivity) activity).showProgressDialog(
					getString(R.string.loading), false);
		}
	}

	private void setupByMode() {

		// The layout mode follows platformConfig.iFontSize; values outside 0 to 3 fall back to
		// mode zero.
		switch (platformConfig.iFontSize) {
		case 0:
			setupModeZero();
			break;
		case 1:
			setupModeOne();
			break;
		case 2:
			setupModeTwo();
			break;
		case 3:
			setupModeThree();
			break;
		default:
			setupModeZero();
			break;
		}
	}

	private void setupModeZero() {

	}

	private void setupModeOne() {

	}

	private void setupModeTwo() {

	}

	private void setupModeThree() {

	}

	private void bindViews() {
		rootView.findViewById(R.id.layout_toolbar).setVisibility(View.GONE);
		emptyView = (TextView) rootView.findViewById(R.id.viewEempty);
		final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipeRefreshLayout);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The swipe indicator is cleared at once; search shows its own loading dialog
				// instead.
				if (refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(false);
				}
				search(beginTime, endTime, keyword, applicantName, department);
			}
		});
		ListView lv = (ListView) rootView.findViewById(R.id.listView);
		lv.setOnScrollListener(this);
		// Assumes the host is OutSendManageActivity; another host makes this cast throw.
		adapter = new OutSendFileAdapter((OutSendManageActivity) activity, lv);
		adapter.setList(fileList);
		lv.setAdapter(adapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void refreshListState() {
		// The empty view appears only when no rows are loaded.
		emptyView.setVisibility(fileList.size() > 0 ? View.GONE
				: View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Signs with APP_KEY plus company number plus current milliseconds, then queries with the
	 * given filters; the null arguments leave the other query fields unset.
	 */
	private void requestPage(String beginTime, String endTime, String keyword,
			String applicantName, String department) {
		String ticket = PlatformApp.strCurCompanyNumber;
		String timestamp = System.currentTimeMillis() + "";
		signature = approvalClient.md5Hex(APP_KEY + ticket + timestamp);
		approvalClient.queryOutSendFiles(timestamp, platformConfig.UserId,
				keyword, null, department, beginTime, endTime, null,
				applicantName, null, null, pageIndex + 1,
				ApprovalConstants.pageSize, signature, ticket);
	}

	/**
	 * Same request as requestPage but taken from the stored filter fields.
	 */
	private void requestCurrentPage() {
		String ticket = PlatformApp.strCurCompanyNumber;
		String timestamp = System.currentTimeMillis() + "";
		signature = approvalClient.md5Hex(APP_KEY + ticket + timestamp);
		approvalClient.queryOutSendFiles(timestamp, platformConfig.UserId,
				keyword, null, department, beginTime, endTime, null,
				applicantName, null, null, pageIndex + 1,
				ApprovalConstants.pageSize, signature, ticket);
	}

	@Override
	public void onResult(String response, String message, boolean isSuccess) {
		// On success the reply must have status "200"; its data is decrypted, parsed as JSON, and
		// its rows appended.
		if (isSuccess) {
			try {
				JSONObject json = new JSONObject(response);
				String status = json.getString("status");
				if (status.equals("200")) {
					String data = json.getString("data");
					// payload is encrypted with the request signature
					data = approvalClient.decryptAes(data, signature);

					JSONObject jsObj = new JSONObject(data);
					// Values are discarded, but getInt throws if a key is missing, which sends the
					// whole reply to the catch block.
					jsObj.getInt("pageNo");
					jsObj.getInt("pageSize");
					totalCount = jsObj.getInt("total");
					totalPages = jsObj.getInt("totalPage");
					JSONArray items = jsObj.getJSONArray("list");
					ArrayList<OutSendFileBean> pageItems = new ArrayList<OutSendFileBean>();
					// Every listed key is required; one missing key throws, and since pageItems is
					// appended only after the loop, none of the page's rows are kept.
					for (int i = 0; i < items.length(); i++) {
						JSONObject item = items.getJSONObject(i);
						String id = item.getString("id");
						String uuid = item.getString("uuid");
						String name = item.getString("name");
						String operator = item.getString("operator");
						String depName = item.getString("depName");
						String openRights = item.getString("openRights");
						String createDate = item.getString("createDate");
						String beginDate = item.getString("beginDate");
						String endDate = item.getString("endDate");
						int openTimes = item.getInt("openTimes");
						int checkCc = item.getInt("checkCc");
						String computerCode = item.getString("computerCode");
						int openedTimes = item.getInt("openedTimes");
						int successOpenedTimes = item
								.getInt("successOpenedTimes");
						int fileStatus = item.getInt("status");
						// remark, companyId and backPassword are not read from the reply and
						// are always "".
						String remark = "";
						String createTime = item.getString("createTime");
						String updateTime = item.getString("updateTime");
						String companyId = "";
						String productCode = item.getString("productCode");
						String openRightList = item
								.getString("openRightList");
						int checkMachineCode = item.getInt("checkMachineCode");
						int checkTrustSoft = item.getInt("checkTrustSoft");
						String szPassword = item.getString("szPassword");
						String backPassword = "";
						String strSignMsg = item.getString("strSignMsg");
						int checkEndWarn = item.getInt("checkEndWarn");
						String staffAccount = item.getString("staffAccount");
						int fileType = item.getInt("fileType");
						OutSendFileBean filebean = new OutSendFileBean(id,
								uuid, name, operator, depName, openRights,
								createDate, beginDate, endDate, openTimes,
								checkCc, computerCode, openedTimes,
								successOpenedTimes, fileStatus, remark,
								createTime, updateTime, companyId,
								productCode, openRightList, checkMachineCode,
								checkTrustSoft, szPassword, backPassword, strSignMsg,
								checkEndWarn, staffAccount, fileType);
						pageItems.add(filebean);
					}
					fileList.addAll(pageItems);
					// pageIndex advances only after the whole page parses, so a failed page is
					// requested again next time.
					pageIndex++;
				} else {
					// The status is parsed as an integer to look up a message; a non-numeric
					// status throws and is handled by the catch block.
					String errorMessage = ErrorMessages.getErrorMessage(
							activity, Integer.valueOf(status));
					PlatformUtils.showAlert(activity, errorMessage);
				}
				refreshListState();

			} catch (Exception je) {
				// Any parse, decrypt or status error is logged, the list is refreshed and the
				// page may be requested again. The loading dialog is still hidden below.
				je.printStackTrace();
				lastLoadedCount = 0;
				refreshListState();
			}
		} else {
			// Resetting lastLoadedCount lets the next idle scroll at the same bottom position
			// request the page again.
			lastLoadedCount = 0;
			refreshListState();
		}
		((OutSendManageActivity) activity).dismissProgressDialog();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A next page is requested only when the last row is visible and the row count is a
		// multiple of pageSize. With pageSize 20 and 40 rows, index 39 gives 40 % 20 == 0, so page
		// 3 is asked for if 40 < totalCount; 45 rows never match, so a short final page stops
		// paging.
		if (scrollState == SCROLL_STATE_IDLE) {
			view.getLastVisiblePosition();
			view.getCount();
			if (view.getLastVisiblePosition() == view.getCount() - 1
					&& (view.getLastVisiblePosition() + 1)
							% ApprovalConstants.pageSize == 0) {
				// Blocks a second request for the same row count while the previous one is pending
				// or after it succeeded.
				if (lastLoadedCount != view.getCount()) {
					lastLoadedCount = view.getCount();
					// totalCount comes from the last successful reply, so paging stops once all
					// rows are loaded.
					if (view.getCount() < totalCount) {
						((OutSendManageActivity) activity).showProgressDialog(
								getString(R.string.loading), false);
						totalPages = 0;
						requestPage(beginTime, endTime, keyword, applicantName,
								department);
					}

				}
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

}

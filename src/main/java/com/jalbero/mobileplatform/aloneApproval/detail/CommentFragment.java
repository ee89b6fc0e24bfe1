/*
 * Loads the process diagram of the cached approval task into a WebView. onCreateView inflates the
 * layout once and builds the diagram URL from the cached process definition id and task id.
 * onActivityCreated then configures the WebView, loads that URL, and wires up a progress bar and a
 * pull-to-refresh that reloads the same URL.
 */
package com.jalbero.mobileplatform.aloneApproval.detail;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.api.ApprovalApi;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalConfig;
import com.jalbero.mobileplatform.aloneApproval.others.MyWebChromeClient;
import com.jalbero.mobileplatform.util.Logger;

/**
 * 进度图
 * */
public class CommentFragment extends Fragment {
	/**
	 * The diagram address; it stays null when no approval is cached.
	 */
	private String url;
	private View rootView;
	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.layout_webview, container,
					false);
			initUrl();
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWebView();
	}

	/**
	 * 设置流程图url
	 * */
	private void initUrl() {
		ApprovalConfig cache = PlatformApp.aloneApprovalCache;
		if (cache != null) {
			// This first value is overwritten two steps later by the result of
			// ApprovalApi.getDiagramUrl.
			url = "www.baidu.com";
			String definitionId = cache.getProcessDefinitionId();
			String taskId = cache.getTaskId();
			ApprovalApi api = new ApprovalApi(getActivity());

			url = api.getDiagramUrl(definitionId, taskId);
			Logger.debug("---Process", "test mURL:" + url);
		}
	}

	private void initWebView() {
		// Runs on every onActivityCreated, so the settings and listeners are applied again each
		// time.
		webView = (WebView) rootView.findViewById(R.id.webview);

		WebSettings webSettings = webView.getSettings();
		// 支持缩放
		webSettings.setSupportZoom(true);
		// 调出内置缩放控件
		webSettings.setBuiltInZoomControls(true);
		// 设置webview推荐使用的窗口，默认窗口为false
		webSettings.setUseWideViewPort(true);
		// 支持Javascript
		webSettings.setJavaScriptEnabled(true);
		// 不显示webview缩放按钮
		webSettings.setDisplayZoomControls(false);
		Logger.info("---Process", "mURL:" + url);
		webView.loadUrl(url);

		// 点击链接继续在当前browser中响应而不是新开Android的系统browser中响应
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 重新载入
				view.loadUrl(url);
				return true;
			}
		});

		ProgressBar horizontalProgressBar = (ProgressBar) rootView
				.findViewById(R.id.progressBar);
		// MyWebChromeClient is given the progress bar so that page progress can be shown on it.
		MyWebChromeClient chromeClient = new MyWebChromeClient(
				horizontalProgressBar);
		webView.setWebChromeClient(chromeClient);

		final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The swipe spinner is stopped at once instead of waiting for the page to finish.
				if (swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
				if (url != null) {
					// Clearing the cache first makes the reload fetch the diagram again instead of
					// showing a stored copy.
					webView.clearCache(true);
					webView.loadUrl(url);
					Logger.debug("---Refresh", "test mURL:" + url);
				}
			}
		});
	}

}

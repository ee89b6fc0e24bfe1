/*
 * Shows the process diagram of the current approval in a WebView. onCreateView inflates the layout
 * once and builds the diagram URL from the definition and instance ids of PlatformApp.decodeBean.
 * onActivityCreated then configures zoom and JavaScript, loads that URL, and wires up a progress
 * bar and pull-to-refresh. If decodeBean is null, mURL stays null.
 */
package com.jalbero.mobileplatform.aloneApproval.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.common.DecodeBean;
import com.jalbero.mobileplatform.aloneApproval.net.AloneProcessHttp;
import com.jalbero.mobileplatform.aloneApproval.others.MyWebChromeClient;
import com.jalbero.mobileplatform.util.LogUtils;

public class DecodeProcessFragment extends Fragment {

	private WebView mWebView;// Process Figure
	private View inflate;
	/**
	 * Built in initData and reused by the first load and by every refresh.
	 */
	private String mURL;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.layout_webview, container,
					false);
			initData();
		}
		return inflate;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUI();
	}

	// 初始化数据
	private void initData() {
		DecodeBean decodeBean = PlatformApp.decodeBean;
		if (decodeBean != null) {
			mURL = "www.baidu.com";
			String definitionId = decodeBean.getProcessDefinitionId();// Process definition id
			String instanceId = decodeBean.getProcessInstanceId();// Process instance id
			AloneProcessHttp aloneHttp = new AloneProcessHttp(getActivity());
			// AloneProcessHttp builds the URL from both ids, and it overwrites the value assigned
			// above.
			mURL = aloneHttp.getProcessImgURL(definitionId, instanceId);
			LogUtils.d("---Process", "test mURL:" + mURL);
		}
	}

	private void initUI() {
		mWebView = (WebView) inflate.findViewById(R.id.webview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSupportZoom(true);// Allowing Zooming
		webSettings.setBuiltInZoomControls(true);// Use built-in zoom controls
		webSettings.setUseWideViewPort(true);// Use wide viewport
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDisplayZoomControls(false);// Zoom buttons do not show
		LogUtils.e("---Process", "mURL:" + mURL);
		// Runs after initData, so the URL is already built by the time the view is first shown.
		mWebView.loadUrl(mURL);
		// Open links inside the WebView instead of a browser
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		ProgressBar progressBar = (ProgressBar) inflate
				.findViewById(R.id.progressBar);
		mWebView.setWebChromeClient(new MyWebChromeClient(progressBar));
		final SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) inflate
				.findViewById(R.id.swipeRefreshLayout);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The spinner is stopped at once instead of waiting for the page. clearCache(true)
				// also drops disk-cached files, so the reload fetches the diagram again.
				if (swipeLayout.isRefreshing()) {
					swipeLayout.setRefreshing(false);
				}
				if (mURL != null) {
					mWebView.clearCache(true);
					mWebView.loadUrl(mURL);
					LogUtils.d("---Refresh", "test mURL:" + mURL);
				}
			}
		});
	}

}

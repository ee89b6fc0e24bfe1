/*
 * Shows a local Office document by converting it on a worker thread into HTML and then loading
 * that page into a WebView. onCreate applies the optional screenshot block and watermark overlay,
 * sets up the WebView and toolbar, and checks that the path exists. It then either hands a
 * password-protected file to the dialog flow in isEncryptFile or starts doloading. doloading picks
 * a converter by file extension and posts mUpdateResults or doError to the main-thread handler.
 * docPath and screenWidth are shared with the worker and are set before the thread starts.
 */
package com.jalbero.mobileplatform.viewer;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.PlatformUtils;
import com.jalbero.mobileplatform.filebrowser.OpenEncryptOfficeDoc;
import com.jalbero.mobileplatform.filebrowser.OpenEncryptOfficeFile;
import com.jalbero.mobileplatform.filebrowser.OpenEncryptOfficeXls;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.CustomUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DocViewerActivity extends BaseActivity {
	private WaterMarkView waterMarkView = null;
	WebView webview = null;
	String docPath = null;
	ProgressBar progressBar = null;
	RelativeLayout relativeLayout = null;
	/**
	 * Display width minus 10 pixels, handed to the DOC and DOCX converters; a 1080-pixel-wide
	 * display gives 1070.
	 */
	int screenWidth;
	/**
	 * Worker running doloading; onDestroy interrupts it when it is set.
	 */
	Thread thread;
	private static String mStrfilePath;
	private WindowManager windowManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 锁屏后界面恢复 app被杀死
		if (savedInstanceState != null){
			// Clears the login flag and relaunches the package's launch activity with CLEAR_TOP;
			// execution then carries on through the rest of onCreate.
			platformConfig.isLogin = false;
			PlatformApp.disableApplock();
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		super.onCreate(savedInstanceState);
		PlatformApp.addActivity(this);
		setContentLayout(R.layout.activity_doc_viewer);

		// Only the value 0 sets FLAG_SECURE; any other value leaves screenshots allowed.
		if (PlatformApp.iAllowPrint == 0) {
			//禁止截屏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		Intent intent = getIntent();
		docPath = intent.getStringExtra("Path");
		//水印
		boolean bSetScreenWaterMark = intent.getBooleanExtra("isSetScreenWaterMark", false);
		boolean bScreenWaterMarkUsedTime = intent.getBooleanExtra("screenWaterMarkUsedTime", false);
		boolean bScreenWaterMarkUsedName = intent.getBooleanExtra("screenWaterMarkUsedName", false);
		String userNickName = intent.getStringExtra("userNickName");
		String screenWaterMarkText = intent.getStringExtra("screenWaterMarkText");
		int screenWaterMarkColor = intent.getIntExtra("screenWaterMarkColor", Color.rgb(0xff, 0x00, 0x00));

		// Decides below whether the toolbar gets a share button.
		boolean shareFilePermission = intent.getBooleanExtra("shareFilePermission", false);

			// The overlay is built from platformConfig, not from the intent extras read above.
			initWaterMark();
		webview = (WebView) findViewById(R.id.webView1);
		// An empty HTML document fills the view until mUpdateResults loads the converted page.
		webview.loadData("<!DOCTYPE html><html><head></head><body></body></html>", null, null);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");

		screenWidth = getWindowManager().getDefaultDisplay().getWidth() - 10;

		relativeLayout = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		// Returning true consumes the long press, so the WebView's own long-press handling never
		// runs.
		webview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		//设置是否显示缩放控件
		webSettings.setDisplayZoomControls(true);
		//设置是否支持缩放
		webSettings.setSupportZoom(true);
		//设置WebView是否使用其内置的缩放机制
		webSettings.setBuiltInZoomControls(true);
		// 优先使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		// A missing path ends the activity before any conversion; the WebView settings above have
		// already been applied.
		if (docPath == null) {
			finish();
			return;
		}
		File file = new File(docPath);
		if (!file.exists()) {
			Toast.makeText(this, getString(R.string.nosuchFile), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// "/sdcard/docs/report.docx" gives "report.docx", which becomes both the window title and
		// the toolbar text.
		String name = getFileName(docPath);
		setTitle(name);
		setToolbar(TOOL_CENTER, 0, name, null);
		setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The share button appears only when the caller passed shareFilePermission as true.
		if (shareFilePermission){
			setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.share), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomUtil.shareFile(DocViewerActivity.this,docPath);
				}
			});
		}
		// A password-protected file is converted once its password opens a decrypted copy.
		if (isEncryptFile()) {
			// Returning here leaves the progress bar hidden and starts no worker; the dialog's
			// buttons decide what happens next.
			return;
		}
		// Stays visible until mUpdateResults hides it, or until doError finishes the activity.
		progressBar.setVisibility(View.VISIBLE);
		thread = new Thread(doloading);
		thread.start();
	}

	/**
	 * Builds up to three watermark labels in this order: the current time, the nickname and the
	 * custom text. A nickname or text longer than 12 characters keeps its first 12 characters plus
	 * "...", so a 15-character name shows 12 characters and the ellipsis. The labels are drawn by
	 * WaterMarkBg as the background of a full-size TextView. Nothing is added when the watermark
	 * flag is off or no label applies.
	 */
	private void initWaterMark(){
		if (platformConfig.isSetScreenWaterMark) {
			List<String> labels = new ArrayList<>();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			//标签内容
			if (platformConfig.screenWaterMarkUsedTime) {
				labels.add(df.format(new Date()));
			}
			// The name needs both its flag and a non-empty nickname.
			if (platformConfig.screenWaterMarkUsedName && ! TextUtils.isEmpty(platformConfig.screenWaterMarkNickName)) {
				String nick = platformConfig.screenWaterMarkNickName;
				if (platformConfig.screenWaterMarkNickName.length() > 12){
					nick = platformConfig.screenWaterMarkNickName.substring(0, 12) + "...";
				}
				labels.add(nick);
			}
			// Unlike the time and the name, custom text has no flag; any non-empty text is added.
			if (! TextUtils.isEmpty(platformConfig.screenWaterMarkText)){
				String customTest = platformConfig.screenWaterMarkText;
				if (platformConfig.screenWaterMarkText.length() > 12){
					customTest = platformConfig.screenWaterMarkText.substring(0, 12) + "...";
				}
				labels.add(customTest);
			}
			if (platformConfig.initialize !=null){
				platformConfig.initialize.getLogger("FileBrowserCommnon").info("initWaterMark labels Size:" + labels.size());
			}
			if (labels.size() != 0) {
				TextView waterMakerView = new TextView(this);
				LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				// The spacing value from platformConfig is passed negated.
				Drawable drawable = new WaterMarkBg(this, labels, -platformConfig.screenWaterMarkEs, platformConfig.screenWaterFontSize,
						platformConfig.screenWaterMarkAlpha, platformConfig.screenWaterMarkColor);
				waterMakerView.setBackgroundDrawable(drawable);
				FrameLayout contentView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
				// The overlay is appended as the last child of the activity's root layout, so it
				// draws above the views added before it.
				ViewGroup parent = (ViewGroup) contentView.getChildAt(0);
				parent.addView(waterMakerView, l);
			}
		}
	}

	/**
	 * Handles password-protected Office files: true when the file is one and the password dialog
	 * asks. A result of "1" shows the error tip. A result of "2" (xls and doc only) closes the
	 * dialog. Any other result is the decrypted copy, opened in a new viewer with the current
	 * watermark and share settings. Only the doc cancel button also finishes this activity.
	 */
	private boolean isEncryptFile(){
		// The extension is lower-cased, so "DOCX" matches the same branch as "docx".
		String extFileName=docPath.substring(docPath.lastIndexOf(".")+1).toLowerCase(Locale.ROOT);
		// Each branch returns true only when its format check reports encryption; otherwise
		// control reaches the final false and normal conversion runs. A path with no dot makes
		// lastIndexOf return -1, so the whole path becomes the "extension" and no branch matches.
		if(extFileName.equals("pptx")== true || extFileName.equals("xlsx")== true
				|| extFileName.equals("docx")== true){
			if(OpenEncryptOfficeFile.IsDecryptX(docPath)==true){
				final FilePasswordDialog passwordDialog = new FilePasswordDialog(this);
				passwordDialog.tvPwdGONE();
				passwordDialog.setAgreeButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Decryption runs synchronously inside the click handler; on "1" the
						// dialog stays open so the user can retry.
						String result= OpenEncryptOfficeFile.DecryptFileX(docPath, passwordDialog.getPwd());
						if(result.equals("1")==true){
                            passwordDialog.tvPwdVISIBLE();
						}else{
							// The new viewer takes its settings from platformConfig and
							// PlatformApp, not from this activity's extras; this activity is not
							// finished and stays underneath.
							Intent intent = new Intent(mContext, DocViewerActivity.class);
							intent.putExtra("Path", result);//路径
							//水印
							intent.putExtra("isSetScreenWaterMark",platformConfig.isSetScreenWaterMark);//配置水印
							intent.putExtra("screenWaterMarkUsedTime",platformConfig.screenWaterMarkUsedTime);//使用时间
							intent.putExtra("screenWaterMarkUsedName",platformConfig.screenWaterMarkUsedName);//使用姓名
							intent.putExtra("userNickName",platformConfig.screenWaterMarkNickName);//用户名
							intent.putExtra("screenWaterMarkText",platformConfig.screenWaterMarkText);//配置水印信息
							intent.putExtra("screenWaterMarkColor",platformConfig.screenWaterMarkColor);//水印颜色

							intent.putExtra("shareFilePermission",PlatformApp.shareFilePermission);//分享

							mContext.startActivity(intent);
							passwordDialog.dismiss();
						}
					}
				});
				passwordDialog.setDisagreeeButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only closes the dialog, leaving this viewer on its blank page with no
						// conversion started.
						passwordDialog.dismiss();

					}
				});
				return true;
			}
		}else if(extFileName.equals("xls")== true){
		  if(OpenEncryptOfficeXls.IsDecryptXls(docPath)==true) {
			  final FilePasswordDialog passwordDialog = new FilePasswordDialog(this);
			  passwordDialog.tvPwdGONE();
			  passwordDialog.setAgreeButton(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
					  // Same flow as the OOXML branch, but the xls helper can also return "2".
					  String result = OpenEncryptOfficeXls.OpenDecryptXLSFile(docPath, passwordDialog.getPwd());
					  if (result.equals("1") == true) {
						  passwordDialog.tvPwdVISIBLE();
					  } else if (result.equals("2") == true) {
						  passwordDialog.dismiss();
					  } else {
						  Intent intent = new Intent(mContext, DocViewerActivity.class);
						  intent.putExtra("Path", result);//路径
						  //水印
						  intent.putExtra("isSetScreenWaterMark",platformConfig.isSetScreenWaterMark);//配置水印
						  intent.putExtra("screenWaterMarkUsedTime",platformConfig.screenWaterMarkUsedTime);//使用时间
						  intent.putExtra("screenWaterMarkUsedName",platformConfig.screenWaterMarkUsedName);//使用姓名
						  intent.putExtra("userNickName",platformConfig.screenWaterMarkNickName);//用户名
						  intent.putExtra("screenWaterMarkText",platformConfig.screenWaterMarkText);//配置水印信息
						  intent.putExtra("screenWaterMarkColor",platformConfig.screenWaterMarkColor);//水印颜色

						  intent.putExtra("shareFilePermission",PlatformApp.shareFilePermission);//分享

						  mContext.startActivity(intent);
						  passwordDialog.dismiss();
					  }
				  }
			  });
			  passwordDialog.setDisagreeeButton(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
					  passwordDialog.dismiss();

				  }
			  });
			  return true;
		  }
		}else if(extFileName.equals("doc")==true){
			if(OpenEncryptOfficeDoc.IsDecryptDoc(docPath)==true) {
				final FilePasswordDialog passwordDialog = new FilePasswordDialog(this);
				passwordDialog.tvPwdGONE();
				passwordDialog.setAgreeButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String result= OpenEncryptOfficeDoc.OpenDecryptDOCFile(docPath, passwordDialog.getPwd());
						if(result.equals("1")==true){
							passwordDialog.tvPwdVISIBLE();
						}else if (result.equals("2")==true) {
							passwordDialog.dismiss();
						}else{
							Intent intent = new Intent(mContext, DocViewerActivity.class);
							intent.putExtra("Path", result);//路径
							//水印
							intent.putExtra("isSetScreenWaterMark",platformConfig.isSetScreenWaterMark);//配置水印
							intent.putExtra("screenWaterMarkUsedTime",platformConfig.screenWaterMarkUsedTime);//使用时间
							intent.putExtra("screenWaterMarkUsedName",platformConfig.screenWaterMarkUsedName);//使用姓名
							intent.putExtra("userNickName",platformConfig.screenWaterMarkNickName);//用户名
							intent.putExtra("screenWaterMarkText",platformConfig.screenWaterMarkText);//配置水印信息
							intent.putExtra("screenWaterMarkColor",platformConfig.screenWaterMarkColor);//水印颜色

							intent.putExtra("shareFilePermission",PlatformApp.shareFilePermission);//分享

							mContext.startActivity(intent);
							passwordDialog.dismiss();
						}
					}
				});
				passwordDialog.setDisagreeeButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    // Finishes before dismissing; dismiss only schedules a delayed close, so
					    // the dialog is closed after finish has been requested.
					    finish();
						passwordDialog.dismiss();

					}
				});
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the text after the last '/', so "/x/y.doc" gives "y.doc"; a path with no slash gives
	 * null, which onCreate then passes on as the title.
	 */
	public String getFileName(String pathandname) {

		int start = pathandname.lastIndexOf("/");

		int end = pathandname.length();
		if (start != -1 && end != -1) {
			return pathandname.substring(start + 1, end);
		} else {
			return null;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// windowManager has to be set whenever waterMarkView is non-null.
		if(waterMarkView != null){
			windowManager.removeView(waterMarkView);
		}

		relativeLayout.removeAllViews();
		webview.removeAllViews();
		// destroy comes after the child views are removed, and the WebView must not be used again.
		webview.destroy();
		  if (thread != null) {
			  thread.interrupt();
			}

		 System.gc();
	}

	/**
	 * Created during construction on the main thread, so the runnables the worker posts here run
	 * on the UI thread.
	 */
	final Handler handler = new Handler();

	final Runnable mUpdateResults = new Runnable() {
		@Override
		public void run() {
			webview.loadUrl(ViewerConstant.getHtmlUrl());
			// Runs on the UI thread, where both the WebView and the progress bar may be touched.
			progressBar.setVisibility(View.GONE);
		}
	};

	final Runnable doError = new Runnable() {
		@Override
		public void run() {
			// Uses the application context because the activity finishes right after showing the
			// toast.
			Toast.makeText(PlatformApp.getAppContext(),
					getString(R.string.openFilefail), Toast.LENGTH_SHORT).show();
			DocViewerActivity.this.finish();
		}
	};

	Runnable doloading = new Runnable() {

		@Override
		public void run() {

			// Empties ViewerConstant.TMPDIR first, so the converters start from an empty
			// directory.
			PlatformUtils.deleteFile(ViewerConstant.TMPDIR);
			// Upper-cased, so "a.Docx" matches "DOCX". Extensions that match no branch, such as
			// "PPTX", go straight to mUpdateResults.
			String extName = docPath.substring(docPath.lastIndexOf(".") + 1).toUpperCase();
			if (extName.equals("DOC")) {
				ReadDoc rd = new ReadDoc(docPath, screenWidth);
				if (!rd.convernt()) {
					handler.post(doError);
					return;
				}
			} else if (extName.equals("DOCX")) {
				// The DOCX path has no success flag, so it always continues to mUpdateResults.
				new ReadDocx(docPath, screenWidth);

			}  else if (extName.equals("XLS")) {
				 POIReadExcel util = new POIReadExcel();
				 
				 // POIReadExcel is tried first, and officeReader.readXLSX only when it returns
				 // false; doError is posted only if both fail.
				 boolean flag = util.covert(docPath);
				 if (flag)
					 ;
				 else {
					 flag = officeReader.readXLSX(docPath);
					 if (!flag) {
						 handler.post(doError);
						 return;
					 }
				 }
				 
			} else if (extName.equals("XLSX")) {
				 boolean flag = officeReader.readXLSX(docPath);
				 if (!flag) {
					 handler.post(doError);
					 return;
				 }
			}

			handler.post(mUpdateResults);

		}

	};

	/**
	 * Same steps as doloading, but only DOC is told apart; every other extension goes to ReadDocx.
	 */
	class AsyncTaskLoading extends AsyncTask {
		@Override
		protected Object doInBackground(Object... arg0) {
			PlatformUtils.deleteFile(ViewerConstant.TMPDIR);
			String extName = docPath.substring(docPath.lastIndexOf(".") + 1)
					.toUpperCase();
			if (extName.equals("DOC")) {
				ReadDoc rd = new ReadDoc(docPath, screenWidth);
				if (!rd.convernt()) {
					handler.post(doError);
					return null;
				}
			} else {
				new ReadDocx(docPath, screenWidth);

			}
			handler.post(mUpdateResults);
			return null;
		}
	}


}

/*
 * Hosts a WebView that loads a URL from the launching Intent's extras and exposes a Java object to
 * the page as "jsObject". That object is built by reflection from a class name in the same extras.
 * onCreate reads the extras, picks either a bare WebView or a layout resource found by name, wires
 * the optional title and bottom bars and their buttons, and parses the user JSON into mLoginUser
 * before calling initWebView, because getJsObject passes mLoginUser to the reflected constructor.
 * Page file uploads are stored as a callback, pass through the permission request and a system
 * picker, and are answered once in onActivityResult. onDestroy detaches and tears down the
 * WebView.
 */
package com.pritatix.sdk.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.business.permission.PermissionHelper;
import com.pritatix.sdk.business.shushu.ShushuLogHelper;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.js.BaseObject;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.SoftKeyboardStateWatcher;

import java.lang.reflect.Constructor;
import java.util.Locale;

import org.json.JSONObject;

public class SdkActivity extends Activity {

	private WebView mWebView = null;
	private UserBean mLoginUser = null;
	/**
	 * Holds the "screenOrientation" value from PropertiesUtil, not the Intent extra of the same
	 * name; "0" hides the custom title bar, "2" shows it only in portrait, and any other value
	 * shows it.
	 */
	private String mScreenOrientation;

	/**
	 * Pending single-Uri upload callback set by the openFileChooser overloads; every path that
	 * answers it sets it back to null, so one request is answered once.
	 */
	private ValueCallback<Uri> uploadMessage;
	/**
	 * Pending multi-Uri callback set by onShowFileChooser, answered and cleared the same way as
	 * uploadMessage.
	 */
	private ValueCallback<Uri[]> uploadMessageAboveL;
	/**
	 * Request code that ties the picker's result in onActivityResult back to the stored upload
	 * callbacks.
	 */
	private final static int FILE_CHOOSER_RESULT_CODE = 10000;

	// 自定义模板中控件
	private RelativeLayout customWebTitleBar;
	private LinearLayout customWebBottomBar;
	private TextView customWebTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any exception during setup is only printed, so the activity stays open with whatever
		// views were set before the failure.
		try{
			ProgressUtil.showTipSupportCancelable(this, ResUtil.getString(this, ResId.string.lt_wait_page_load_msg), true);
			mScreenOrientation = PropertiesUtil.getPropertiesValue("screenOrientation");
			// 点击对话框外层，不消失对话框
			this.setFinishOnTouchOutside(false);

			// A null extras bundle throws on the next line, and the outer catch then skips the
			// whole setup.
			Bundle b = this.getIntent().getExtras();
			String layoutId = b.getString("layout");
			String screenOrientation = b.getString("screenOrientation");
			if (!TextUtils.isEmpty(screenOrientation)) {
					// A non-empty extra asks for sensor portrait when it is "1" and sensor
					// landscape for any other value; on API 26 no orientation is requested.
					if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) { // API 26 不设置固定方向
							if ("1".equals(screenOrientation)) { // 竖屏模式
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
							} else { // 默认横屏模式
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
							}
					}
			}
			// Without a layout extra the WebView is created in code and none of the custom bars
			// exist, so their fields stay null and later null checks skip them.
			if (TextUtils.isEmpty(layoutId)) {
					mWebView = new WebView(this);
					setContentView(mWebView);
			} else { // 设置自定义模板(layoutId)
					// The layout is looked up by name through ResUtil and must contain a view
					// whose id name is ResId.id.webview; otherwise mWebView is null and
					// initWebView throws into the outer catch.
					int layoutResId = ResUtil.getResId(this, "layout", layoutId);
					setContentView(layoutResId);
					mWebView = findViewById(ResUtil.getResId(this, "id", ResId.id.webview));

					// 自定义WebView模板中的顶部和底部栏
					if ("lt_custom_webview".equals(layoutId)) {
						// Only the layout named lt_custom_webview gets the keyboard watcher and
						// bar buttons; other custom layouts only supply the WebView.
						RelativeLayout rlContainer = findViewById(ResUtil.getResId(this, "id", ResId.id.custom_webview_rl));
						SoftKeyboardStateWatcher watcher = new SoftKeyboardStateWatcher(rlContainer, this);
						// The listener reads customWebBottomBar when the event fires, so it works
						// even though the bar is looked up further down; the bar is hidden while
						// the keyboard is up and shown again when it closes.
						watcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
							@Override
							public void onSoftKeyboardOpened(int keyboardHeightInPx) {
								// 键盘弹出时隐藏底部栏
								if (customWebBottomBar != null && customWebBottomBar.getVisibility() == View.VISIBLE) {
									customWebBottomBar.setVisibility(View.GONE);
								}
							}

							@Override
							public void onSoftKeyboardClosed() {
								// 键盘收起时恢复底部栏
								if (customWebBottomBar != null && customWebBottomBar.getVisibility() == View.GONE) {
									customWebBottomBar.setVisibility(View.VISIBLE);
								}
							}
						});

						int customWebTitleBarId = ResUtil.getResId(this, "id", ResId.id.custom_web_title_bar);
						// A missing id gives a value of 0 or less here, and each optional view is
						// bound or wired only when its id is positive.
						if (customWebTitleBarId > 0) {
							customWebTitleBar = findViewById(customWebTitleBarId);
							// 按配置的屏幕方向决定标题栏是否显示
							if ("0".equals(mScreenOrientation)) {
								customWebTitleBar.setVisibility(View.GONE);
							} else if ("2".equals(mScreenOrientation)) {
								// For "2" the first decision compares the current display size,
								// e.g. 1920 by 1080 is wider than tall and hides the bar;
								// onConfigurationChanged keeps the bar in step after rotation.
								Display defaultDisplay = this.getWindowManager().getDefaultDisplay();
								Point point = new Point();
								defaultDisplay.getSize(point);
								int width = point.x; // 屏幕宽
								int height = point.y; // 屏幕高
								if (width > height) { // 横屏
									customWebTitleBar.setVisibility(View.GONE);
								} else { // 竖屏
									customWebTitleBar.setVisibility(View.VISIBLE);
								}
							} else {
								customWebTitleBar.setVisibility(View.VISIBLE);
							}
						}
						int customWebBottomBarId = ResUtil.getResId(this, "id", ResId.id.custom_web_bottom_bar);
						if (customWebBottomBarId > 0) {
							customWebBottomBar = findViewById(customWebBottomBarId);
						}
						int customWebTitleId = ResUtil.getResId(this, "id", ResId.id.custom_web_title_text);
						if (customWebTitleId > 0) {
							customWebTitle = findViewById(customWebTitleId);
						}
						// 上一页
						int customWebBackId = ResUtil.getResId(this, "id", ResId.id.custom_web_back_img);
						if (customWebBackId > 0) {
							View backImg = findViewById(customWebBackId);
							// Back, forward and refresh act on mWebView, and each click is also
							// reported through ShushuLogHelper.
							backImg.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mWebView.goBack();
									ShushuLogHelper.getInstance().clickReport(SdkActivity.this,"上一页");
								}
							});
						}
						// 下一页
						int customWebGoId = ResUtil.getResId(this, "id", ResId.id.custom_web_go_img);
						if (customWebGoId > 0) {
							View goImg = findViewById(customWebGoId);
							goImg.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mWebView.goForward();
									ShushuLogHelper.getInstance().clickReport(SdkActivity.this,"下一页");
								}
							});
						}
						// 刷新
						int customWebRefreshId = ResUtil.getResId(this, "id", ResId.id.custom_web_refresh_img);
						if (customWebRefreshId > 0) {
							View refreshImg = findViewById(customWebRefreshId);
							refreshImg.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mWebView.reload();
									ShushuLogHelper.getInstance().clickReport(SdkActivity.this,"刷新");
								}
							});
						}
						// 关闭
						int customWebCloseId = ResUtil.getResId(this, "id", ResId.id.custom_web_close_img);
						if (customWebCloseId > 0) {
							View closeImg = findViewById(customWebCloseId);
							closeImg.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// finish only schedules teardown, so the report on the next
									// line still runs with this activity as its context.
									SdkActivity.this.finish();
									ShushuLogHelper.getInstance().clickReport(SdkActivity.this,"关闭");
								}
							});
						}
					}
				}
				String url = b.getString("url");
				String objectName = b.getString("objectName");
				String userStr = b.getString("userInfo");
				// A parse failure leaves mLoginUser null, and Gson also returns null for a null
				// string; the null user is still passed to the bridge constructor.
				try {
						Gson gson = new Gson();
						mLoginUser = gson.fromJson(userStr, UserBean.class);
				} catch (Exception e) {
						e.printStackTrace();
				}
				initWebView(url, objectName);

				// The page view is reported with the requested URL once loading has been started.
				ShushuLogHelper.getInstance().viewReport(this,"显示H5",url);
		} catch (Exception e) {
				e.printStackTrace();
		}
	}


	/**
	 * Applies the WebView settings, registers the bridge from getJsObject under the name
	 * "jsObject", starts loading url, and only then installs the chrome and view clients.
	 */
	private void initWebView(String url, String objectName) {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		// Fixes text zoom at 100 percent so the system font size does not rescale page text.
		webSettings.setTextZoom(100);
		webSettings.setSupportZoom(false);
		webSettings.setDisplayZoomControls(false);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setSavePassword(false);
		//开启Dom storage API 功能 H5 Storage
		webSettings.setDomStorageEnabled(true);
		//关闭文件系统的访问
		webSettings.setAllowFileAccess(false);
		//网页JS中不能通过协议为file的网络请求XMLHttpRequest读取流文件
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null); //硬件加速
		// getJsObject returns null when the class cannot be built, and that null is still passed
		// to addJavascriptInterface.
		Object jsObject = getJsObject(objectName);
		mWebView.addJavascriptInterface(jsObject, "jsObject");
		// 防止页面缓存
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 移除系统注入的JS接口
		try {
			// Removes these bridge names so that only jsObject is registered by this code; any
			// failure is printed and ignored.
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
			mWebView.removeJavascriptInterface("accessibility");
			mWebView.removeJavascriptInterface("accessibilityTraversal");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mWebView.loadUrl(url);

		// 控制台日志与文件选择
		mWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "mWebView WebChromeClient" + consoleMessage.message());
				return super.onConsoleMessage(consoleMessage);
			}

			// These overloads carry no @Override because older WebView versions find them by name.
			// All three store the single-Uri callback and start the permission and picker flow.
			public void openFileChooser(ValueCallback<Uri> valueCallback) {
				uploadMessage = valueCallback;
				openImageChooserActivity();
			}
			public void openFileChooser(ValueCallback valueCallback, String acceptType) {
				uploadMessage = valueCallback;
				openImageChooserActivity();
			}
			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
				uploadMessage = valueCallback;
				openImageChooserActivity();
			}
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				// Returning true commits to answering the callback, which happens in
				// onActivityResultAboveL, or with null when permission is refused.
				uploadMessageAboveL = filePathCallback;
				openImageChooserActivity();
				return true;
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {

			/**
			 * 在页面所有的内容全部加载完成时执行,根据网页标题设置标题栏内容
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				// 关闭加载框
				ProgressUtil.dismiss();
				// The title is copied only when the custom title view exists and is visible, and
				// an empty title leaves the previous text in place.
				String titleText = view.getTitle();

				// 自定义SDK，动态可见性
				if (customWebTitle != null && customWebTitle.getVisibility() == View.VISIBLE) {
					if (!TextUtils.isEmpty(titleText)) {
						customWebTitle.setText(titleText);
					}
				}

			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The failing URL is saved in the static BaseObject.reloadUrl before the bundled
				// error page replaces the content.
				BaseObject.reloadUrl = failingUrl;
				view.loadUrl("file:///android_asset/html/error.html");
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Every SSL error cancels the load, so that page is never shown.
				handler.cancel();
			}

			/**
			 * 打开新页面在当前页面，而不是在浏览器
			 */
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, String url) {
				// Defers to the default, which returns false, so links open inside this WebView
				// instead of an external browser.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	/**
	 * Builds the bridge object from the fully qualified class name in objectName, which needs a
	 * public (Activity, WebView, UserBean) constructor. mWebView and mLoginUser must already be
	 * set. Any failure, including a null or unknown name, yields null.
	 */
	private Object getJsObject(String objectName) {
		Object res = null;
		try {
			Class<?> clazz = Class.forName(objectName);
			Constructor<?> constructor = clazz.getConstructor(Activity.class, WebView.class, UserBean.class);
			res = constructor.newInstance(SdkActivity.this, mWebView, mLoginUser);
		} catch (Exception e) {
			// 实例化失败时返回null
		}
		return res;
	}

	/**
	 * Its public (View) signature fits an android:onClick handler; it reports the close and then
	 * finishes.
	 */
	public void backBtnOnClick(View view) {
		ShushuLogHelper.getInstance().clickReport(this,"关闭");
		this.finish();
	}

	public WebView getWebView() {
		return mWebView;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history and reports each step; only on the first page does
		// the key fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.mWebView.canGoBack()) {
			this.mWebView.goBack();
			ShushuLogHelper.getInstance().clickReport(this,"返回");
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onDestroy() {
		// 关闭显示框
		ProgressUtil.dismiss();
		ProgressUtil.dismissPayTip();

		// The WebView is detached from its parent before it is stopped, cleared and destroyed, and
		// errors from destroy are swallowed so that super.onDestroy still runs.
		if (mWebView != null) {
			ViewParent parent = mWebView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(mWebView);
			}
			mWebView.stopLoading();
			mWebView.getSettings().setJavaScriptEnabled(false);// 设置webview不加载js
			mWebView.clearHistory();
			mWebView.clearView();
			mWebView.removeAllViews();
			try {
				mWebView.destroy();
			} catch (Throwable ex) {

			}
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 根据语言改变而改变
		String language = PreferencesUtil.getPreferences(this, "preConfig", "language");
		if (!TextUtils.isEmpty(language)) {
			Locale locale = new Locale(language);
			PhoneUtil.setLanguage(this, locale);
		}

		// Only mode "2" follows rotation: landscape hides the title bar and any other orientation
		// shows it.
		if (customWebTitleBar != null && "2".equals(mScreenOrientation)) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
				customWebTitleBar.setVisibility(View.GONE);
			} else {
				customWebTitleBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Requests storage permission through PermissionHelper and opens a picker for any MIME type
	 * only when the result is "1". Otherwise it answers the pending upload callback with null and
	 * shows a toast, so the page's file input is not left waiting.
	 */
	private void openImageChooserActivity() {
		try{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("permission", "storage");
			PermissionHelper.getInstance().requestPermission( this, jsonObject.toString(), new Callable(){
				@Override
				public void call(Object o) {
					try {
						// The result is compared via String.valueOf, so both the string "1" and
						// the integer 1 count as granted.
						if ("1".equals(String.valueOf(o))) {
							Intent i = new Intent(Intent.ACTION_GET_CONTENT);
							i.addCategory(Intent.CATEGORY_OPENABLE);
							i.setType("*/*");
							startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
						} else {
							if (uploadMessage != null) {
								uploadMessage.onReceiveValue(null);
								uploadMessage = null;
							} else if (uploadMessageAboveL != null) {
								uploadMessageAboveL.onReceiveValue(null);
								uploadMessageAboveL = null;
							}
							Toast.makeText(SdkActivity.this, "由于您拒绝存储权限，无法打开本地相册", Toast.LENGTH_SHORT).show();
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			});

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// For the picker's code, the multi-Uri callback takes precedence; otherwise the
			// single-Uri one gets data.getData(), or null when the pick was cancelled or returned
			// no data.
			if (requestCode == FILE_CHOOSER_RESULT_CODE) {
				if (null == uploadMessage && null == uploadMessageAboveL) {
					return;
				}
				Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
				if (uploadMessageAboveL != null) {
					onActivityResultAboveL(requestCode, resultCode, data);
				} else if (uploadMessage != null) {
					uploadMessage.onReceiveValue(result);
					uploadMessage = null;
				}
			} else {
				// A result for any other request code answers whichever upload is pending with
				// null.
				if (uploadMessage != null) {
					uploadMessage.onReceiveValue(null);
					uploadMessage = null;
				} else if (uploadMessageAboveL != null) {
					uploadMessageAboveL.onReceiveValue(null);
					uploadMessageAboveL = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With RESULT_OK, the ClipData items fill the array with one Uri each, but a non-null data
	 * string then replaces it with a one-element array; a cancelled pick or a null intent delivers
	 * null.
	 */
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		try {
			if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) {
				return;
			}
			Uri[] results = null;
			if (resultCode == RESULT_OK) {
				if (intent != null) {
					String dataString = intent.getDataString();
					ClipData clipData = intent.getClipData();
					if (clipData != null) {
						results = new Uri[clipData.getItemCount()];
						for (int i = 0; i < clipData.getItemCount(); i++) {
							ClipData.Item item = clipData.getItemAt(i);
							results[i] = item.getUri();
						}
					}
					if (dataString != null) {
						results = new Uri[]{Uri.parse(dataString)};
					}
				}
			}
			uploadMessageAboveL.onReceiveValue(results);
			uploadMessageAboveL = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// 请求回调权限监听回调
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Every permission result is forwarded to the PritatixSDK singleton after the default
		// handling.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PritatixSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}

/*
 * Shows the page named by the launching intent's "Url" extra in a full-screen WebView under a
 * title bar. initWebView enables JavaScript, zoom and storage, and installs handlers that keep
 * link navigation in the view. Those handlers also turn JavaScript alerts into toasts and confirms
 * into a yes/no dialog, and fill an empty title from the page. The title can instead come from an
 * intent extra, given either as a string resource id or as plain text. Back presses walk the page
 * history before closing, and resume and pause report page start and end to analytics.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;

import com.umeng.analytics.MobclickAgent;

public class WebViewActivity extends BaseActivity {
	
	/**
	 * Title extras: a string resource id that is used when positive, otherwise literal text.
	 */
	public static final String KHH_WEBVIEW_TITLE_ID = "webview_title_id";
	public static final String KHH_WEBVIEW_TITLE_STR = "webview_title_str";
	
	WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();
		mWebView = (WebView) findViewById(R.id.webview_fullscreen);
		initTitle(-1);
		initWebView();
	}

	@Override
	protected void onResume() {
		try {
			// The enter transition is applied inside try, so the finally still runs super.onResume
			// and the analytics calls if it throws.
			overridePendingTransition(R.anim.my_slide_from_bottom_enter, R.anim.my_alpha_hidden);
		} finally {
			super.onResume();
			// This page start pairs with the page end in onPause under the same page name.
			MobclickAgent.onPageStart("WebViewActivity");
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		try {
			overridePendingTransition(R.anim.my_alpha_show, R.anim.my_slide_to_bottom_exit);
		} finally {
			super.onPause();
			MobclickAgent.onPageEnd("WebViewActivity");
			MobclickAgent.onPause(this);
		}
	}
	
	private void initWebView() {
		if (mWebView != null) {
			mWebView.getSettings().setJavaScriptEnabled(true);
			//support zoom
			mWebView.getSettings().setBuiltInZoomControls(true);
			// support file
			mWebView.getSettings().setAllowFileAccess(true);
			// File URLs may be loaded, but scripts running from them get no access to other file
			// URLs or to other origins.
			mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
			mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			// support LocalStorage AND DatabaseStorage
			mWebView.getSettings().setDomStorageEnabled(true);
			mWebView.getSettings().setDatabaseEnabled(true);
			// hide Horizontal ScrollBar
			mWebView.setHorizontalScrollBarEnabled(false);
			// hide Vertical ScrollBar
			mWebView.setVerticalScrollBarEnabled(false);
			// keep navigation inside this WebView
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading the URL in this same view and returning true keeps every link click
					// inside the app rather than handing it to an external browser.
					view.loadUrl(url);
					return true;
				}
			});
			
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
					Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
					return super.onJsAlert(view, url, message, result);
				}
				
				@Override
				public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
					// Builds a two-item list dialog that is dismissed on any tap. Index 0 (yes)
					// confirms the page's confirm() call and index 1 (no) cancels it.
					AlertDialogUtil.AlertDialogParams dialogParams = new AlertDialogUtil.AlertDialogParams();
					dialogParams.mTitleStr = message;
					dialogParams.mItems = new String[] {
							getString(R.string.yes),
							getString(R.string.no)
					};
					dialogParams.mSingleItemsClickListener = new DialogItemClickListener() {
						@Override
						public void onDialogItemClickListener(DialogFragment dialog, int which, Integer customItemId, View v) {
							dialog.dismiss();
							switch (which) {
							case 0:
								result.confirm();
								break;
							case 1:
								result.cancel();
								break;
							}
						}
					};
					AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
					
					return super.onJsConfirm(view, url, message, result);
				}
				
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					// A title already written from the string extra in getTitleNameResId is kept.
					// The page title fills the view only while it is still empty, with HTML
					// entities decoded by Html.fromHtml.
					TextView mTitle = (TextView) findViewById(R.id.module_activity_title_textView);
					if (mTitle.getText().length() == 0) {
						mTitle.setText(Html.fromHtml(title));
					}
				}
			});
			
			mWebView.loadUrl(getInputUrl());
		}
	}
	
	/**
	 * Returns the "Url" string extra, or null when the intent, its extras or the key is missing,
	 * or when the value is empty.
	 */
	private String getInputUrl() {
		Intent inputIntent = getIntent();
		if (inputIntent != null) {
			Bundle inputBundle = inputIntent.getExtras();
			if (inputBundle != null) {
				if (inputBundle.containsKey("Url")) {
					String url = inputBundle.getString("Url");
					if (url != null && url.length() > 0) {
						return url;
					}
				}
			}
		}
		return null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the WebView has history, back goes to the previous page. On the first page it
		// falls through to the default back handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_webview_title;
	}

	@Override
	protected void initTitleLeftButton() {
		// The down-arrow button matches the slide-to-bottom exit animation and simply finishes the
		// activity.
		setTitleButton(true, true, R.drawable.arrow_down, -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initTitleRightButton() {
		setTitleButton(false, false, -1, -1, null);
	}
	
	@Override
	protected int getTitleNameResId() {
		Intent inputIntent = getIntent();
		if (inputIntent != null) {
			int titleId = inputIntent.getIntExtra(KHH_WEBVIEW_TITLE_ID, -1);
			// A positive id wins and is returned. With no id extra (default -1), the text extra is
			// written straight into the title view and 0 is returned in place of a resource id.
			if (titleId > 0) {
				return titleId;
			} else {
				String title = inputIntent.getStringExtra(KHH_WEBVIEW_TITLE_STR);
				if (title != null && title.length() > 0) {
					TextView mTitle = (TextView) findViewById(R.id.module_activity_title_textView);
					mTitle.setText(title);
				}
			}
		}
		return 0;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_webview;
	}

}

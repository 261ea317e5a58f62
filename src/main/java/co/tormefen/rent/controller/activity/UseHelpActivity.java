/*
 * Shows the FAQ help page in a WebView and keeps link navigation inside it, with the back key
 * stepping through the page history before it leaves the screen. The title bar's right button
 * opens the feedback screen to ask a question.
 */
package co.tormefen.rent.controller.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.controller.utils.JumpUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * 使用帮助界面
 */
public class UseHelpActivity extends BaseActivity {

    // faq 页面
    private static final String FAQ_URL = "faq/home";
    WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentV();

        // Looked up only after initContentV has set the layout.
        mWebView = (WebView) findViewById(R.id.activity_use_help_webview);

        initTitle(-1);

        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UseHelpActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UseHelpActivity");
        MobclickAgent.onPause(this);
    }

    private void initWebView() {
        // Settings and loading are skipped if the layout has no such view.
        if(mWebView != null){
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
            // The page cannot read local files through this view.
            mWebView.getSettings().setAllowFileAccess(false); // 禁止访问文件

            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setDatabaseEnabled(true);
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.setVerticalScrollBarEnabled(false);

            // Each clicked link is loaded in this WebView, and returning true stops the system
            // from handing it to another app.
            mWebView.setWebViewClient(new WebViewClient(){

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

            // The site base address joined with FAQ_URL gives the full address of the FAQ page.
            String url = "http://m.rentapp.example/";
            url += FAQ_URL;

            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while the WebView has history; otherwise the default
        // handling applies.
        if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()){
            mWebView.goBack();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_use_help_title;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        // The right button, labeled ask_a_question, opens the feedback detail screen with the
        // arguments passed here.
        setTitleButton(false, true, -1, R.string.ask_a_question,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtil.jumpToFeedbackDetailActivity(mContext, 3, null, null);
                    }
                });
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.use_help;
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_use_help;
    }
}

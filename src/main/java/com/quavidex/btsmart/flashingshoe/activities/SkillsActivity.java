/*
 * WebView screen that loads either the user agreement or the privacy page, chosen by comparing the
 * "title" extra with the agreement string, and shows that title in the top bar. A loading overlay
 * is shown while each page loads and hidden when it finishes. The back key and the home button
 * step back through the WebView history and close the screen only when there is none, and
 * onDestroy dismantles the WebView before the activity goes.
 */
package com.quavidex.btsmart.flashingshoe.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.btsmart.flashingshoe.R;

public class SkillsActivity extends BaseHomeActivity implements View.OnClickListener {

    @BindView(R.id.lay_loading)
    FrameLayout layLoading;
    @BindView(R.id.wv_skills)
    WebView mWebView;

    private static final String TAG = "SkillsActivity";

    /**
     * The title is both shown in the bar and used to pick the page, so callers must pass one of
     * the two string resources.
     */
    public static void startActivity(Context context, String title) {
        Intent intent = new Intent(context, SkillsActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAllMembersData(savedInstanceState);
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        initUI();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_skills;
    }

    private void initUI() {

        String title = getIntent().getStringExtra("title");
        getTopTitleBar().setTitle(title);
        getTopTitleBar().setDisplayShowHomeEnabled(true);

        WebSettings settings = mWebView.getSettings();
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        // Pages are always fetched from the network and never served from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(false);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                layLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                layLoading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this same WebView rather than handing it to another app.
                view.loadUrl(url);
                return false;
            }
        });

        // Any title other than the agreement string, including null, loads the privacy page.
        if (getString(R.string.user_agree).equals(title)) {
            mWebView.loadUrl(getString(R.string.agreement_url));
        } else {
            mWebView.loadUrl(getString(R.string.privacy_url));
        }
    }

    @Override
    protected void onDestroy() {

        if (mWebView != null) {

            // The client is detached first so that no page callback touches layLoading while
            // teardown runs.
            mWebView.setWebViewClient(null);

            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);

            // The page is blanked and the history cleared before the view is removed from its
            // parent and destroyed; destroy is meant to be called only after the WebView is out of
            // the view hierarchy.
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);

            mWebView.destroy();

            mWebView = null;
        }

        // super.onDestroy runs last, after the WebView is fully released.
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed: it goes back a page when possible, otherwise it closes the
        // screen. Every other key returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {//同时为了能回退到上一页面
            if (mWebView != null) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

    private void logShow(String text) {
        Log.e(TAG, text);
    }

    @Override
    @OnClick({R.id.home})
    public void onClick(View v) {
        // Same rule as the back key: step back a page if there is one, otherwise finish.
        if (v.getId() == R.id.home) {
            if (mWebView != null) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }

    }
}

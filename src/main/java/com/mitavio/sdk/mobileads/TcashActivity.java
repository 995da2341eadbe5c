/*
 * Shows a web page full screen inside the layout's container, using the URL kept in
 * TcashSingleTon, and lets the user leave it in two ways. The back button first steps back through
 * web history and finishes the activity only when there is no history left. The close icon
 * finishes the activity directly and becomes visible only after several page titles have arrived.
 * On destroy, the activity tells the singleton, which reports the close of the oldest pending
 * show, and then releases the web view.
 */
package com.mitavio.sdk.mobileads;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.mitavio.sdk.mobileads.tcash.R;

public class TcashActivity extends AppCompatActivity {

    private LinearLayout mAdWebView;
    private AgentWeb mAgentWeb;
    /** 网页标题 */
    private TextView mAdTitle;
    /** 关闭广告 */
    private ImageView mIvClose;

    /**
     * Counts titles received across every page this activity loads, and loadWebView does not reset
     * it; the close icon shows on the third title, e.g. page 1, redirect 2, final page 3.
     */
    private int mLoadCount =0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tcash);
        mAdWebView = findViewById(R.id.ad_webView);
        mAdTitle = findViewById(R.id.tv_ad_title);
        findViewById(R.id.iv_ad_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // back() returns false when the page history has nothing to return to, and only
                // then does the button close the activity.
                if (!mAgentWeb.back()) {
                    finish();
                }
            }
        });
        mIvClose = findViewById(R.id.iv_ad_close);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadWebView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the web view with a new one that loads the stored URL again when the activity is
        // reused through a new intent.
        mAgentWeb.destroy();
        loadWebView();
    }

    /**
     * Builds a fresh AgentWeb that fills mAdWebView, with strict security checks and opening of
     * other apps' pages disallowed. It loads the URL that TcashAdapter.initInterstitialAd stored
     * in the singleton.
     */
    public void loadWebView() {
        mAgentWeb = AgentWeb.with(this).setAgentWebParent(mAdWebView,
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator().setWebChromeClient(webChromeClient).setWebViewClient(webViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1).setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .createAgentWeb().ready().go(TcashSingleTon.getInstance().getWebViewUrl());
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView webview, String title) {
            super.onReceivedTitle(webview, title);
            mLoadCount ++;
            // Checked on every title, so once shown the icon stays visible for later pages.
            if (mLoadCount > 2){
                mIvClose.setVisibility(View.VISIBLE);
            }
            if (mAdTitle != null) {
                mAdTitle.setText(title);
            }
        }
    };

    /**
     * Both overrides only defer to the default client.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("ads","Tcash activity 销毁");
        // Must run on every destroy, because this is the only path by which the mediation callback
        // hears that this show closed.
        TcashSingleTon.getInstance().onAdDestroy();
        if (mAgentWeb != null) {
            mAgentWeb.destroy();
            mAgentWeb = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Gives AgentWeb the first chance at the key; keys it does not handle go to the default
        // handling, which finishes the activity on back.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

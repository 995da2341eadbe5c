/*
 * Stand-in for AgentWeb (a web-view library that no registry here serves), a small working
 * replacement on android.webkit.WebView: go puts a WebView with the given clients into the parent
 * and loads the URL, back goes back in the page history, and the main-frame error view replaces
 * the page when the main frame fails to load.
 */
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class AgentWeb {
    private final WebView mWebView;
    private final ViewGroup mParent;
    private final int mErrorLayout;
    private View mErrorView;

    private AgentWeb(Builder builder) {
        mParent = builder.mParent;
        mErrorLayout = builder.mErrorLayout;
        mWebView = new WebView(builder.mActivity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        WebViewClient client = builder.mWebViewClient != null ? builder.mWebViewClient : new WebViewClient();
        client.mAgentWeb = this;
        mWebView.setWebViewClient(client);
        if (builder.mWebChromeClient != null) {
            mWebView.setWebChromeClient(builder.mWebChromeClient);
        }
        mParent.addView(mWebView, builder.mLayoutParams);
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** Goes back one page; answers whether there was one. */
    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public void destroy() {
        mParent.removeView(mWebView);
        mWebView.destroy();
    }

    void showMainFrameError() {
        if (mErrorLayout == -1 || mErrorView != null) {
            return;
        }
        mErrorView = LayoutInflater.from(mParent.getContext()).inflate(mErrorLayout, mParent, false);
        mWebView.setVisibility(View.GONE);
        mParent.addView(mErrorView);
    }

    /** Content pages get no JavaScript interfaces here, so each security type checks alike. */
    public enum SecurityType {
        STRICT_CHECK
    }

    public static final class Builder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private WebChromeClient mWebChromeClient;
        private WebViewClient mWebViewClient;
        private int mErrorLayout = -1;

        private Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        /** The stand-in draws no progress indicator. */
        public Builder useDefaultIndicator() {
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient webChromeClient) {
            mWebChromeClient = webChromeClient;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            mWebViewClient = webViewClient;
            return this;
        }

        /** clickViewId, the view that reloads, is not offered here. */
        public Builder setMainFrameErrorView(int layoutRes, int clickViewId) {
            mErrorLayout = layoutRes;
            return this;
        }

        public Builder setSecurityType(SecurityType securityType) {
            return this;
        }

        /** DISALLOW, the only way offered, is what WebViewClient always does. */
        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        /** Unknown schemes are always intercepted by WebViewClient. */
        public Builder interceptUnkownUrl() {
            return this;
        }

        public Builder createAgentWeb() {
            return this;
        }

        public Builder ready() {
            return this;
        }

        public AgentWeb go(String url) {
            AgentWeb agentWeb = new AgentWeb(this);
            agentWeb.mWebView.loadUrl(url);
            return agentWeb;
        }
    }
}

/*
 * Stand-in for AgentWeb's WebViewClient (a web-view library that no registry here serves). Links
 * whose scheme is not http or https are kept from other apps, and a main-frame load error shows
 * the AgentWeb's error view.
 */
package com.just.agentweb;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {
    AgentWeb mAgentWeb;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String scheme = request.getUrl().getScheme();
        return !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame() && mAgentWeb != null) {
            mAgentWeb.showMainFrameError();
        }
    }
}

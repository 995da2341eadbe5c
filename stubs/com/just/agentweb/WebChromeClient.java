/* Stand-in for AgentWeb's WebChromeClient (a web-view library that no registry here serves). */
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}

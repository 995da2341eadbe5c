/* Stand-in for AgentWeb's DefaultWebClient (a web-view library that no registry here serves): its page-opening option. */
package com.just.agentweb;

public final class DefaultWebClient {
    private DefaultWebClient() {
    }

    /** How links to other apps are opened; the only way offered here keeps them out. */
    public enum OpenOtherPageWays {
        DISALLOW
    }
}

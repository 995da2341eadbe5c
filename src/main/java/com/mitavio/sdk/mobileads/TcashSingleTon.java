/*
 * A process-wide holder shared by the adapter and the activity. It keeps the page URL and a
 * first-in first-out queue of adapters whose shows are still open. The nested holder class creates
 * the instance on the first getInstance call.
 */
package com.mitavio.sdk.mobileads;

import java.util.ArrayList;
import java.util.List;

public class TcashSingleTon {


    private String mWebViewUrl;

    /**
     * One entry per show, so the same adapter can appear several times.
     */
    private List<TcashAdapter> mTcashAdapterList = new ArrayList<>();

    TcashSingleTon() {
    }

    public static TcashSingleTon getInstance() {
        return TcashSingleTon.TcashHolder.INSTANCE;
    }

    private static class TcashHolder {
        private static TcashSingleTon INSTANCE = new TcashSingleTon();
    }


    public void setTcashAdapter(TcashAdapter tcashAdapter){
        mTcashAdapterList.add(tcashAdapter);
    }

    public void setWebViewUrl(String url){
        mWebViewUrl = url;
    }

    public String getWebViewUrl(){
        return mWebViewUrl;
    }


    /** 当前激活的广告让其 在Destroy的时候 回调 */
    public void onAdDestroy(){
        //关闭回调
        if (mTcashAdapterList != null && mTcashAdapterList.size() > 0) {
            // Oldest first: each destroy closes the adapter from the earliest pending show.
            TcashAdapter tcashAdapter = mTcashAdapterList.get(0);
            // That adapter's onClose in turn removes its own oldest queued callback.
            tcashAdapter.onClose();
            mTcashAdapterList.remove(tcashAdapter);
        }
    }
}

package com.belvivia.app.data.api;

/**
 * 对话请求的回调，均在主线程执行
 */
public interface StreamCallback {

    void onStart();

    /** The reply so far, each time a streamed piece arrives. */
    void onNext(String partialText);

    void onComplete(String fullText);

    void onError(String errorMessage);
}

// Stand-in for Agora RTM 1.x's ResultCallback (io.agora.rtm:rtm-sdk, not served; native).
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}

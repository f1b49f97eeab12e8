// Stand-in for JsBridge's CallBackFunction (com.github.lzyzsd:jsbridge, not served): the reply to one bridge call.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}

// Stand-in for JsBridge's BridgeHandler (com.github.lzyzsd:jsbridge, not served): a named handler that pages call.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}

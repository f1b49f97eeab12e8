// Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd:jsbridge, not served): pages get window.WebViewJavascriptBridge
// (registerHandler/callHandler), injected when a page finishes loading; their calls reach the handlers registered here
// through the JavascriptInterface "WebViewJavascriptBridgeNative" (invoke(name, data, callbackId), reply(callbackId, data)).
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class BridgeWebView extends WebView {
    static final String NATIVE_NAME = "WebViewJavascriptBridgeNative";
    /**
     * Unlike the library's WebViewJavascriptBridge.js, this page object has no init or send, so a
     * page that calls WebViewJavascriptBridge.init or send throws here.
     */
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},seq=0,n=window." + NATIVE_NAME + ";"
            + "function s(d){return d==null?null:(typeof d==='string'?d:JSON.stringify(d));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,h){handlers[name]=h;},"
            + "callHandler:function(name,d,cb){var id='';if(cb){id='js_'+(++seq);callbacks[id]=cb;}n.invoke(name,s(d),id);},"
            + "_reply:function(id,d){var cb=callbacks[id];delete callbacks[id];if(cb)cb(d);},"
            + "_handle:function(name,d,id){var h=handlers[name];if(!h){if(id)n.reply(id,null);return;}"
            + "h(d,function(r){if(id)n.reply(id,s(r));});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long uniqueId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeSide(), NATIVE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                evaluateJavascript(BRIDGE_JS, null);
            }
        });
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler of that name; its reply comes to callBack. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        String callbackId = "";
        if (callBack != null) {
            callbackId = "java_" + (++uniqueId);
            responseCallbacks.put(callbackId, callBack);
        }
        evaluateJavascript("WebViewJavascriptBridge._handle(" + JSONObject.quote(handlerName) + ","
                + (data == null ? "null" : JSONObject.quote(data)) + "," + JSONObject.quote(callbackId) + ");", null);
    }

    private void dispatch(String handlerName, String data, String callbackId) {
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            return;
        }
        handler.handler(data, reply -> {
            if (callbackId != null && !callbackId.isEmpty()) {
                evaluateJavascript("WebViewJavascriptBridge._reply(" + JSONObject.quote(callbackId) + ","
                        + (reply == null ? "null" : JSONObject.quote(reply)) + ");", null);
            }
        });
    }

    /** The page side of the bridge; its calls come on a WebView thread and are handled on the main thread. */
    final class NativeSide {
        @JavascriptInterface
        public void invoke(String handlerName, String data, String callbackId) {
            mainHandler.post(() -> dispatch(handlerName, data, callbackId));
        }

        @JavascriptInterface
        public void reply(String callbackId, String data) {
            mainHandler.post(() -> {
                CallBackFunction callBack = responseCallbacks.remove(callbackId);
                if (callBack != null) {
                    callBack.onCallBack(data);
                }
            });
        }
    }
}

// Stand-in for the Aliyun SLS Android log producer's send-result callback (aliyun-log-android-sdk, not served; native).
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}

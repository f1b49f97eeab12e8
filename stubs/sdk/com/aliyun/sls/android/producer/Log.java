// Stand-in for the Aliyun SLS Android log producer's Log (aliyun-log-android-sdk, not served; native).
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> content = new LinkedHashMap<>();
    private long logTime = System.currentTimeMillis() / 1000;

    public synchronized void putContent(String key, String value) {
        content.put(key, value);
    }

    public synchronized Map<String, String> getContent() {
        return new LinkedHashMap<>(content);
    }

    public long getLogTime() {
        return logTime;
    }
}

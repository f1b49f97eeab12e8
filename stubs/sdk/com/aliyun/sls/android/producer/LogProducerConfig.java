// Stand-in for the Aliyun SLS Android log producer's config (aliyun-log-android-sdk, not served; native): holds the settings the client reads.
package com.aliyun.sls.android.producer;

import android.content.Context;

public class LogProducerConfig {
    private final Context context;
    private volatile String endpoint;
    private volatile String project;
    private volatile String logstore;
    private volatile String accessKeyId;
    private volatile String accessKeySecret;
    private boolean debug;
    private int connectTimeoutSec = 10;
    private int sendTimeoutSec = 15;
    private int packetLogBytes;
    private int packetLogCount;
    private int packetTimeout;
    private int maxBufferLimit;
    private int sendThreadCount = 1;
    private int destroyFlusherWaitSec;
    private int destroySenderWaitSec;
    private int compressType;
    private int ntpTimeOffset;
    private int maxLogDelayTime;
    private int dropDelayLog;
    private int dropUnauthorizedLog;
    private int persistent;
    private String persistentFilePath;
    private int persistentForceFlush;
    private int persistentMaxFileCount;
    private int persistentMaxFileSize;
    private int persistentMaxLogCount;

    public LogProducerConfig(Context context) {
        this.context = context;
    }

    public Context getContext() { return context; }

    public void logProducerDebug() { debug = true; }
    public boolean isDebug() { return debug; }

    public void setEndpoint(String endpoint) { this.endpoint = endpoint; }
    public String getEndpoint() { return endpoint; }
    public void setProject(String project) { this.project = project; }
    public String getProject() { return project; }
    public void setLogstore(String logstore) { this.logstore = logstore; }
    public String getLogstore() { return logstore; }
    public void setAccessKeyId(String accessKeyId) { this.accessKeyId = accessKeyId; }
    public String getAccessKeyId() { return accessKeyId; }
    /**
     * The key is kept but never read, so requests here carry no signature, unlike the SDK, which
     * signs each request with it.
     */
    public void setAccessKeySecret(String accessKeySecret) { this.accessKeySecret = accessKeySecret; }

    /**
     * These batching, buffer, thread, compression, time and persistence settings are only stored:
     * the client here reads none of them, sends every log alone and writes nothing to disk.
     */
    public void setPacketLogBytes(int value) { packetLogBytes = value; }
    public void setPacketLogCount(int value) { packetLogCount = value; }
    public void setPacketTimeout(int value) { packetTimeout = value; }
    public void setMaxBufferLimit(int value) { maxBufferLimit = value; }
    public void setSendThreadCount(int value) { sendThreadCount = value; }
    public void setConnectTimeoutSec(int value) { connectTimeoutSec = value; }
    public int getConnectTimeoutSec() { return connectTimeoutSec; }
    public void setSendTimeoutSec(int value) { sendTimeoutSec = value; }
    public int getSendTimeoutSec() { return sendTimeoutSec; }
    public void setDestroyFlusherWaitSec(int value) { destroyFlusherWaitSec = value; }
    public void setDestroySenderWaitSec(int value) { destroySenderWaitSec = value; }
    public void setCompressType(int value) { compressType = value; }
    public void setNtpTimeOffset(int value) { ntpTimeOffset = value; }
    public void setMaxLogDelayTime(int value) { maxLogDelayTime = value; }
    public void setDropDelayLog(int value) { dropDelayLog = value; }
    public void setDropUnauthorizedLog(int value) { dropUnauthorizedLog = value; }
    public void setPersistent(int value) { persistent = value; }
    public void setPersistentFilePath(String path) { persistentFilePath = path; }
    public void setPersistentForceFlush(int value) { persistentForceFlush = value; }
    public void setPersistentMaxFileCount(int value) { persistentMaxFileCount = value; }
    public void setPersistentMaxFileSize(int value) { persistentMaxFileSize = value; }
    public void setPersistentMaxLogCount(int value) { persistentMaxLogCount = value; }
}

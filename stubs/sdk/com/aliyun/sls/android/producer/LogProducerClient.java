// Stand-in for the Aliyun SLS Android log producer client (aliyun-log-android-sdk, not served; native): each log is
// POSTed as a JSON object of its contents to the config's endpoint (scheme http:// added when missing), with the
// project and logstore in the x-log-project / x-log-logstore headers; the result comes back through the callback.
package com.aliyun.sls.android.producer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONObject;

public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "log-producer-sender");
        thread.setDaemon(true);
        return thread;
    });

    public LogProducerClient(LogProducerConfig config) {
        this(config, null);
    }

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) {
        this.config = config;
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log) {
        if (log == null) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        sender.execute(() -> send(log));
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    public void destroyLogProducer() {
        sender.shutdown();
    }

    private void send(Log log) {
        JSONObject body = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : log.getContent().entrySet()) {
                body.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
            }
            body.put("__time__", log.getLogTime());
        } catch (Exception e) {
            report(LogProducerResult.LOG_PRODUCER_INVALID, null, e.toString(), 0);
            return;
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        String endpoint = config.getEndpoint();
        if (endpoint == null || endpoint.isEmpty()) {
            report(LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID, null, "endpoint is not set", bytes.length);
            return;
        }
        if (!endpoint.contains("://")) {
            endpoint = "http://" + endpoint;
        }
        String requestId = UUID.randomUUID().toString();
        HttpURLConnection connection = null;
        try {
            // Posts to the endpoint itself with a plain JSON body, where the SDK posts a
            // compressed protobuf log group to a host and path built from the project and
            // logstore.
            connection = (HttpURLConnection) new URL(endpoint).openConnection();
            connection.setConnectTimeout(config.getConnectTimeoutSec() * 1000);
            connection.setReadTimeout(config.getSendTimeoutSec() * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("x-log-requestid", requestId);
            if (config.getProject() != null) connection.setRequestProperty("x-log-project", config.getProject());
            if (config.getLogstore() != null) connection.setRequestProperty("x-log-logstore", config.getLogstore());
            if (config.getAccessKeyId() != null) connection.setRequestProperty("x-log-accesskeyid", config.getAccessKeyId());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int status = connection.getResponseCode();
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                if (in != null) {
                    while (in.read() != -1) {
                        // drain the answer so the connection can be reused
                    }
                }
            }
            if (status / 100 == 2) {
                report(LogProducerResult.LOG_PRODUCER_OK, requestId, null, bytes.length);
            } else if (status == 401 || status == 403) {
                report(LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED, requestId, "HTTP " + status, bytes.length);
            } else {
                report(LogProducerResult.LOG_PRODUCER_SEND_SERVER_ERROR, requestId, "HTTP " + status, bytes.length);
            }
        } catch (Exception e) {
            report(LogProducerResult.LOG_PRODUCER_SEND_NETWORK_ERROR, requestId, e.toString(), bytes.length);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void report(LogProducerResult result, String requestId, String error, int logBytes) {
        if (callback != null) {
            // compressedBytes gets logBytes as well, since nothing is compressed here.
            callback.onCall(result.code, requestId, error, logBytes, logBytes);
        }
    }
}

// Stand-in for OkDownload's OkHttp3 connection (com.liulishuo.okdownload, not served): the OkHttp client tasks use.
package com.liulishuo.okdownload.core.connection;

import okhttp3.OkHttpClient;

/**
 * Lazily builds one OkHttp client, from the set builder or a default, and then reuses it.
 */
public class DownloadOkHttp3Connection {
    public static class Factory {
        private OkHttpClient.Builder builder;
        private volatile OkHttpClient client;

        public Factory setBuilder(OkHttpClient.Builder builder) {
            this.builder = builder;
            return this;
        }

        public OkHttpClient client() {
            if (client == null) {
                synchronized (this) {
                    if (client == null) {
                        client = builder != null ? builder.build() : new OkHttpClient();
                    }
                }
            }
            return client;
        }
    }
}

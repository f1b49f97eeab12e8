// Stand-in for OkDownload's singleton (com.liulishuo.okdownload, not served): the context and connection factory.
package com.liulishuo.okdownload;

import android.content.Context;
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection;

public class OkDownload {
    private static volatile OkDownload singleton;

    final Context context;
    final DownloadOkHttp3Connection.Factory connectionFactory;

    OkDownload(Context context, DownloadOkHttp3Connection.Factory connectionFactory) {
        this.context = context;
        this.connectionFactory = connectionFactory;
    }

    public static void setSingletonInstance(OkDownload okDownload) {
        singleton = okDownload;
    }

    /**
     * OkDownload creates a default instance on first use, but this stub throws until
     * setSingletonInstance has been called.
     */
    public static OkDownload with() {
        if (singleton == null) {
            throw new IllegalStateException("OkDownload is not initialized");
        }
        return singleton;
    }

    public static class Builder {
        private final Context context;
        private DownloadOkHttp3Connection.Factory connectionFactory;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder connectionFactory(DownloadOkHttp3Connection.Factory factory) {
            this.connectionFactory = factory;
            return this;
        }

        public OkDownload build() {
            return new OkDownload(context, connectionFactory != null ? connectionFactory : new DownloadOkHttp3Connection.Factory());
        }
    }
}

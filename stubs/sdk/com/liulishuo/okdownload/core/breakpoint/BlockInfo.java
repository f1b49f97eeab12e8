// Stand-in for OkDownload's BlockInfo (com.liulishuo.okdownload, not served): one block of a task (here always one).
package com.liulishuo.okdownload.core.breakpoint;

public class BlockInfo {
    private final long contentLength;

    public BlockInfo(long contentLength) {
        this.contentLength = contentLength;
    }

    public long getContentLength() {
        return contentLength;
    }
}

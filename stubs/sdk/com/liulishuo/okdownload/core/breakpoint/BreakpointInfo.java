// Stand-in for OkDownload's BreakpointInfo (com.liulishuo.okdownload, not served): the known total length of a task.
package com.liulishuo.okdownload.core.breakpoint;

public class BreakpointInfo {
    private final long totalLength;

    public BreakpointInfo(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getTotalLength() {
        return totalLength;
    }
}

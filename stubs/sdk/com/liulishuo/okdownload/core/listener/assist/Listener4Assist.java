// Stand-in for OkDownload's Listener4Assist (com.liulishuo.okdownload, not served): holds the per-task model.
package com.liulishuo.okdownload.core.listener.assist;

import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

public class Listener4Assist {
    public static class Listener4Model {
        public final BreakpointInfo info;

        public Listener4Model(BreakpointInfo info) {
            this.info = info;
        }
    }
}

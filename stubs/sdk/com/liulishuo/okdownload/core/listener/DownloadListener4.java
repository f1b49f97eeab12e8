// Stand-in for OkDownload's DownloadListener4 (com.liulishuo.okdownload, not served): the callbacks of one task.
package com.liulishuo.okdownload.core.listener;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.assist.Listener4Assist;
import java.util.List;
import java.util.Map;

/**
 * Nothing here ever calls these methods; in OkDownload this class implements DownloadListener and
 * its assist turns the raw callbacks into these.
 */
public abstract class DownloadListener4 {
    public abstract void taskStart(DownloadTask task);

    public abstract void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields);

    public abstract void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields);

    public abstract void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint, Listener4Assist.Listener4Model model);

    public abstract void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset);

    public abstract void progress(DownloadTask task, long currentOffset);

    public abstract void blockEnd(DownloadTask task, int blockIndex, BlockInfo info);

    public abstract void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener4Assist.Listener4Model model);
}

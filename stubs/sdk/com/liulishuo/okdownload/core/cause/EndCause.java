// Stand-in for OkDownload's EndCause (com.liulishuo.okdownload, not served): why a task ended.
package com.liulishuo.okdownload.core.cause;

public enum EndCause {
    COMPLETED, ERROR, CANCELED, FILE_BUSY, SAME_TASK_BUSY, PRE_ALLOCATE_FAILED
}

/*
 * Carries one log-block job: its id, block, optional day, previous and current log bytes and size;
 * jobs compare and sort by ascending id.
 */
package app.logblock

import app.log.LogBlocks.Block

class LogBlockJob(val id: Long,
                  val block: Block,
                  val day: String?,
                  val preLog: ByteArray?,
                  var curLog: ByteArray,
                  var size: Int) : Comparable<LogBlockJob> {
    override fun compareTo(other: LogBlockJob): Int {
        return if (id < other.id) -1 else if (id > other.id) 1 else 0
    }

    override fun toString(): String {
        return "LogBlockJob(id=$id)"
    }
}

package app.log

object LogBlocks {
    /**
     * Marks which log a LogBlockJob's bytes belong to; jobs only carry it along.
     */
    class Block
}

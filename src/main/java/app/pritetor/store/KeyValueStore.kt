/*
 * Keeps string keys and encoded values in a memory-mapped file, and mirrors its records in an
 * in-memory cache of LazyValue entries. Each read, write and close goes through withSession. It
 * advances state from STEP_LOAD through STEP_META and STEP_CLEAR to the stage the call needs, then
 * runs the call's block with the session and any IOException met on the way. In multi-process
 * mode, reads and writes first pull in records another process appended. A single put appends one
 * record, or rewrites every live entry once replaced records pile up; commit and writeAsync merge
 * an editor's batch and write it now or on an executor.
 */
package app.pritetor.store

import app.pritetor.core.*
import app.codec.*
import app.kit.*
import lock.*
import lock.SessionManager.Session
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * getOrCreate reuses one instance per file while it is still referenced and not closed; the
 * constructor itself does no IO, since loading happens on the first withSession call.
 */
class KeyValueStore(
    val file: File,
    val multiProcess: Boolean,
    val wantedInitialSize: Int
) : PreferenceStore, Editor {
    /**
     * Lifecycle stage, one of the STEP_ constants. withSession only ever moves it forward one step
     * at a time, or sets it to STEP_CLOSED, and it changes it only while holding the session's
     * exclusive file lock.
     */
    private var state = 0
    /**
     * Each session pairs a thread lock from this ReentrantReadWriteLock with a file lock; loadFile
     * registers the lock among processes once the file is mapped.
     */
    private val sessionManager = SessionManager(SessionLocks.of(ReentrantReadWriteLock()))
    /**
     * mapFile, meta and buffer are set by loadFile during STEP_LOAD; reading them earlier throws,
     * which is why close and toString check isInitialized.
     */
    private lateinit var mapFile: FileStore
    private lateinit var meta: MetaInfo
    private lateinit var buffer: MappedBuffer
    /**
     * Number of records in the file that a later record for the same key has replaced; every
     * rewrite resets it to 0 and needsCompaction compares it with the cache size.
     */
    private var wasted: Int = 0
    /**
     * Last record per key wins. A key removed through remove stays here with a value that decodes
     * to null until rewrite drops it.
     */
    private val cache = HashMap<String, LazyValue>()

    /**
     * Runs t against the cache at stage STEP_COMPACT, after first reloading changes made by other
     * processes. An IO error from staging or reloading is only logged, so t still runs on whatever
     * the cache holds, and the session is released even if t throws.
     */
    private fun <T> read(t: () -> T): T {
        return withSession(STEP_COMPACT) { session, error ->
            var done = error
            try {
                if (done == null) {
                    try {
                        reloadIfChanged(session, true)
                    } catch (e: IOException) {
                        done = e
                    }
                }
                if (done != null) getBlockMagic().logLazily(done) { "IO failed when sync." }
                // The file lock stays in INCLUSIVE_LOCK mode while t reads the cache.
                session.fileLock().lockAs(LockMode.INCLUSIVE_LOCK)
                t()
            } finally {
                SessionLocks.release(session)
            }
        }
    }

    /** @return true if the file has to be rewritten. */
    private fun reloadIfChanged(session: Session, load: Boolean): Boolean {
        // Single-process stores never reload. Otherwise the header is compared with the buffer
        // twice: once under INCLUSIVE_LOCK and again after the upgrade to EXCLUSIVE_LOCK. Work is
        // done only if the difference survives the upgrade and session.threadLock().isLocked is
        // false both times. The result is true when buffer.meta() returns null or when parsing
        // entries fails.
        if (!multiProcess) return false
        session.fileLock().lockAs(LockMode.INCLUSIVE_LOCK)
        if (!session.threadLock().isLocked) {
            if (meta.differsFromBuffer(buffer)) {
                session.fileLock().lockAs(LockMode.EXCLUSIVE_LOCK)
                if (!session.threadLock().isLocked) {
                    if (meta.differsFromBuffer(buffer)) {
                        session.threadLock().lockAs(LockMode.INCLUSIVE_LOCK)
                        val newMeta = buffer.meta()
                        if (newMeta != null) {
                            val oldBuffer = buffer
                            // The other process may have resized the file, so the mapping follows
                            // the bufferSize in the newly read header.
                            val remapped = newMeta.bufferSize != oldBuffer.size
                            if (remapped) {
                                buffer = oldBuffer.remap(newMeta.bufferSize)
                            }
                            buffer.setLimit(newMeta.limit)
                            if (load) {
                                // When isFreshnessChanged reports true, the cache is emptied and
                                // every entry is read again from offset 28. Otherwise reading
                                // resumes where the previous load stopped, and that position is
                                // copied from the old buffer when the mapping was replaced.
                                if (newMeta.isFreshnessChanged(meta)) {
                                    cache.clear()
                                    wasted = 0
                                    buffer.setPosition(28)
                                } else {
                                    if (remapped) buffer.setPosition(oldBuffer.getPosition())
                                }
                                // meta is replaced even when readEntries fails, and the negation
                                // turns that failure into true, so the caller rewrites the file
                                // from the cache.
                                return !readEntries(newMeta).also { meta = newMeta }
                            }
                            meta = newMeta
                            return false
                        }
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Copies the bytes from the buffer's position to its limit into a heap array, then parses
     * records from that array with the reader of the header's protocol. A key seen again adds one
     * to wasted. For example, records a=1, b=2, a=3 read into an empty cache leave {a=3, b=2} and
     * wasted 1. On IllegalArgumentException or IndexOutOfBoundsException the error is logged and
     * false is returned; entries parsed before the failure stay in cache.
     */
    private fun readEntries(meta: MetaInfo): Boolean {
        try {
            val copy = ByteArray(buffer.remaining)
            buffer.getBytes(copy) // read the whole mmapped buffer.
            val copyBuffer = copy.wrap()
            val reader = meta.protocol.reader
            while (copyBuffer.hasRemaining) {
                val (key, value) = reader(copyBuffer)
                if (cache.put(key, value) != null) wasted++ // replace
            }
            return true
        } catch (e: java.lang.IllegalArgumentException) {
            getBlockMagic().log(e, "File '${file.name}' destroyed, try rebuilt")
        } catch (e: IndexOutOfBoundsException) {
            getBlockMagic().log(e, "File '${file.name}' destroyed, try rebuilt")
        }
        return false
    }

    override fun getAll(): MutableMap<String, *> {
        // Values are decoded into a new HashMap, so later puts do not change the returned map;
        // removed keys not yet rewritten appear mapped to null.
        return read { HashMap<String, Any?>(cache.size).also { map -> cache.forEach { map[it.key] = it.value.decodeValue() } } }
    }

    override fun clear() {
        // Stage STEP_COMPACT is reached first, so the file's entries are loaded before the wipe.
        // The cache is emptied even when a lock fails; in that case the error is logged and
        // nothing is written to the file.
        withSession(STEP_COMPACT) { session, error ->
            try {
                session.fileLock().acquire(LockMode.EXCLUSIVE_LOCK)
                var err = error
                if (err == null) {
                    try {
                        session.threadLock().acquire(LockMode.EXCLUSIVE_LOCK)
                    } catch (e: IOException) {
                        err = e
                    }
                }
                cache.clear()
                if (err != null) getBlockMagic().log(err, "IO failed.")
                else rewrite() // clear() always write empty file firstly
            } finally {
                SessionLocks.release(session)
            }
        }
    }

    /**
     * Brings the cache in line with the whole file during the STEP_CLEAR to STEP_COMPACT step. In
     * multi-process mode the header is read again first, and an unreadable header leads straight
     * to a rewrite from the cache. Otherwise all entries are read, and the file is rewritten when
     * parsing fails or replaced records are too many.
     */
    private fun compact(session: Session) {
        session.threadLock().lockAs(LockMode.EXCLUSIVE_LOCK)
        val shouldRebuild = if (multiProcess) {
            val newMeta = buffer.meta()
            if (newMeta == null) true else (false.also { meta = newMeta })
        } else {
            false
        }
        if (shouldRebuild) rewrite()
        else {
            // Entries are read again from offset 28 up to the header's limit.
            buffer.setPosition(28)
            buffer.setLimit(meta.limit)
            if (!readEntries(meta) || needsCompaction(0)) rewrite()
        }
        // Shrinks the mapping by half when it is at least four pages and the used bytes fill at
        // most a quarter of it. For a page size P, a 16P buffer with limit 4P passes both tests
        // (4P * 4 = 16P) and becomes 8P; the new bufferSize is then written to the header.
        if (buffer.size >= MappedBuffer.pageSize * 4 && buffer.getLimit() * 4 <= buffer.size) {
            val newSize = buffer.size / 2
            remap(newSize)
            meta.bufferSize = newSize
            meta.write(buffer, false)
        }
    }

    /**
     * Writes every live cache entry afresh from offset 28 and drops entries whose value decodes to
     * null, from both the cache and the file. Capacity is reserved from kvPairsSize of the whole
     * cache, including the entries about to be dropped. Afterwards the limit and meta.limit mark
     * the end of the last record and wasted is 0; this is the only call site that passes true to
     * meta.write.
     */
    private fun rewrite() {
        ensureCapacity(28 + kvPairsSize(cache))
        buffer.setPosition(28)
        var iterator = cache.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val key = entry.key
            val value = entry.value
            if (value.decodeValue() == null) iterator.remove() // compacting before write into file.
            else buffer.writeKeyedValue(key, value)
        }
        buffer.setLimit(buffer.getPosition())
        wasted = 0
        meta.limit = buffer.getPosition()
        meta.write(buffer, true)
    }

    /**
     * Write map into buffer and optional clear old content before write.
     */
    private fun writeMap(clear: Boolean, map: Map<String, LazyValue>) {
        // With clear, the map's entries are not written on their own: rewrite writes the whole
        // cache, which commit and writeAsync have already merged them into.
        if (clear) rewrite()
        else {
            // The append path writes after the current position, so that position must already be
            // at the end of the used bytes.
            ensureCapacity(buffer.getPosition() + kvPairsSize(map))
            val buffer = buffer
            map.forEach { buffer.writeKeyedValue(it.key, it.value) }
            meta.limit = buffer.getPosition()
            meta.write(buffer, clear)
        }
    }

    private fun updateHeader(session: Session) {
        // Both position and limit move to the end of the used bytes, so the next put appends after
        // the last record without any entry being read.
        buffer.setPosition(meta.limit)
        buffer.setLimit(meta.limit)
    }

    /**
     * Position and limit are copied from the old mapping, so a read or append in progress
     * continues at the same offset in the new one.
     */
    private fun remap(newSize: Int) {
        val newBuffer = buffer.remap(newSize)
        newBuffer.setLimit(buffer.getLimit())
        newBuffer.setPosition(buffer.getPosition())
        buffer = newBuffer
    }

    /**
     * Opens and maps the file. A file smaller than a page is first grown to the larger of
     * wantedInitialSize and the page size, so a wantedInitialSize of 100 still gets a full page.
     * The header comes from buffer.meta(), or from rebuiltMeta when that returns null. A stored
     * bufferSize that disagrees with the mapped size is corrected both in meta and in the mapped
     * bytes. On IOException the file is closed and the exception goes on to withSession.
     */
    private fun loadFile(session: Session) {
        val fileStore = file.openFile(false)
        try {
            session.threadLock().acquire(LockMode.EXCLUSIVE_LOCK)
            var curSize = fileStore.size
            if (curSize < MappedBuffer.pageSize) {
                curSize = maxOf(wantedInitialSize, MappedBuffer.pageSize)
                fileStore.allocate(0, curSize)
            }
            buffer = fileStore.map(0, curSize)
            meta = buffer.meta()?.also { if (it.bufferSize != buffer.size) {
                it.bufferSize = buffer.size
                buffer.putIntAt(20, buffer.size)
            }} ?: buffer.rebuiltMeta()
            // Assigned last, so close() closes the file only if loading got this far, and a closed
            // file is never registered for the locks among processes.
            sessionManager.register(FileLocks.of(fileStore, multiProcess))
            mapFile = fileStore
        } catch (e: IOException) {
            closeQuietly(fileStore)
            throw e
        }
    }

    /**
     * Advances state one step per loop pass until it reaches wantedStage, then calls block with
     * the session and any IOException caught on the way. The block owns the session: every caller
     * releases it, because the exclusive file lock taken here is left held. For example, a fresh
     * store serving getInt runs loadFile, passes STEP_META and compacts at STEP_CLEAR. A first put
     * runs loadFile, calls updateHeader and stops at STEP_CLEAR.
     */
    private fun <R> withSession(
        wantedStage: Int,
        session: Session = sessionManager.open(),
        block: (session: Session, error: IOException?) -> R
    ): R {
        var error: IOException? = null
        try {
            if (state != wantedStage) {
                session.fileLock().acquire(LockMode.EXCLUSIVE_LOCK)
                // The state is read again under the exclusive lock; if another thread reached the
                // stage while this one waited, the lock just taken is dropped.
                if (state == wantedStage) {
                    session.fileLock().release()
                } else {
                    when {
                        wantedStage == STEP_CLOSED -> state = STEP_CLOSED
                        else -> while (state < wantedStage) {
                            when (state) {
                                STEP_LOAD -> loadFile(session)
                                // A put only needs to append, so the position is moved to the end
                                // of the used bytes instead of loading every entry.
                                STEP_META -> if (wantedStage == STEP_CLEAR) updateHeader(session)
                                STEP_CLEAR -> {
                                    cache.clear()
                                    wasted = 0
                                    // When the caller stops at STEP_CLEAR, the cache stays empty
                                    // and unloaded; put2 treats that state specially.
                                    if (wantedStage == STEP_COMPACT) compact(session)
                                }
                                // Once closed, any later call asking for a higher stage gets this
                                // exception as its error argument.
                                STEP_CLOSED -> {
                                    session.fileLock().release()
                                    throw IOException("Closed")
                                }
                            }
                            state++
                        }
                    }
                }
            }
        } catch (e: IOException) {
            error = e
        }
        return block(session, error)
    }

    private fun ensureCapacity(wantedSize: Int) {
        // Sizes outside 28..MAX_SIZE throw IOException, which every caller catches and logs. The
        // limit is always set to wantedSize, even when no growth is needed.
        if (wantedSize in 28..MAX_SIZE) {
            val limit = buffer.size
            if (limit < wantedSize) {
                // The size doubles until it fits: a 4096-byte buffer asked for 10000 bytes grows
                // to 8192 and then 16384, and 12288 bytes are allocated at offset 4096. Only
                // meta.bufferSize changes here; the caller writes the header later.
                var newSize = limit * 2
                while (newSize < wantedSize) {
                    newSize *= 2
                }
                mapFile.allocate(limit, newSize - limit)
                remap(newSize)
                meta.bufferSize = newSize
            }
            buffer.setLimit(wantedSize)
        } else throw IOException("Size overflow: $wantedSize")
    }

    /**
     * Stores one key: it updates the cache, then appends one record of dataSize value bytes or
     * rewrites the whole file. If locking or reloading fails, the error is logged, the cache still
     * takes the value, and the result is false. Giving the value already stored returns true
     * without touching the file.
     */
    private fun put2(key: String, value: Any?, dataSize: Int, writeValue: BaseBuffer.() -> Unit): Boolean {
        return withSession(STEP_CLEAR) { session, error ->
            try {
                val v = LazyValue.ofValue(value)
                var merged = 0
                var abandoned = error != null

                // ------------ ensure buffer updated ------------
                var requireCompact = false
                session.fileLock().acquire(LockMode.EXCLUSIVE_LOCK)
                // True while state is still STEP_CLEAR, so no entries have been read into the
                // cache; reloadIfChanged then gets load=false and only refreshes the header and
                // limit.
                val compacting = state == STEP_CLEAR
                if (!abandoned) {
                    try {
                        session.threadLock().acquire(LockMode.EXCLUSIVE_LOCK)
                        requireCompact = reloadIfChanged(session, !compacting)
                        if (compacting) {
                            // entries not loaded yet: load them all if the file changed, else append after the used bytes
                            if (requireCompact) withSession(STEP_COMPACT, session) { _, err -> if (err != null) throw err }
                            else buffer.setPosition(buffer.getLimit())
                            // Both branches leave nothing pending, so the write below takes the
                            // append path.
                            requireCompact = false
                        }
                    } catch (e: IOException) {
                        getBlockMagic().log(e, "IO failed")
                        abandoned = true
                    }
                } else {
                    getBlockMagic().log(error, "IO failed")
                }
                // ---------------- update cache map -----------------
                val oldValue = cache.put(key, v)
                if (oldValue != null) {
                    merged = 1
                    if (oldValue.decodeValue() == value) return@withSession true
                }
                // ----------------- write disk ---------------
                if (!abandoned) {
                    try {
                        // Append when entries are not loaded yet, or when neither reloadIfChanged
                        // nor needsCompaction calls for a rewrite. For example, with 3 live keys
                        // and wasted at 6, overwriting a key gives merged 1, and 6 + 1 > 6
                        // triggers a rewrite.
                        return@withSession if (compacting || !(requireCompact || needsCompaction(merged))) {
                            val keySize = utf8Size(key)
                            // Record size as counted here: key bytes with their varint length, a
                            // varint of dataSize, then the value. For example, key "ab" with an
                            // Int is 2 + 1 + 1 + 5 = 9 bytes.
                            val itemSize = keySize + keySize.varintSize + dataSize.varintSize + dataSize
                            val newUsed = itemSize + buffer.getPosition()
                            ensureCapacity(newUsed)
                            buffer.writeKey(key)
                            buffer.writeSize(dataSize)
                            buffer.writeValue()
                            // meta.limit follows the new record, so a reload, or another process,
                            // sees it.
                            meta.limit = buffer.getPosition()
                            meta.write(buffer, false)
                            // An overwritten key leaves its earlier record in the file, and that
                            // record is counted as wasted.
                            wasted += merged
                            true
                        } else {
                            rewrite()
                            true
                        }
                    } catch (e: IOException) {
                        getBlockMagic().log(e, "IO failed")
                    }
                }
            } finally {
                SessionLocks.release(session)
            }
            return@withSession false
        }
    }

    private fun needsCompaction(merged: Int): Boolean {
        // True when replaced records, including merged ones about to be added, exceed twice the
        // number of cache entries, which still includes removed keys. For example, 10 entries with
        // wasted 20 and merged 1 gives 21 > 20; with an empty cache, any nonzero total triggers
        // it.
        return wasted + merged > cache.size * 2
    }

    /**
     * Merge [extra] into this map and collect the keys whose values changed.
     * @return count of replaced entries.
     */
    private fun MutableMap<String, LazyValue>.mergeInto(
        extra: Map<String, LazyValue>,
        clear: Boolean,
        out: ArrayList<String>
    ): Int {
        // With clear, each key of either map whose value differs is reported, this map becomes a
        // copy of extra, and 0 is returned. Without clear, only extra's keys are compared, and
        // existing keys count as merged even when their value is equal. For example, {a=1, b=2}
        // merged with {b=2, c=3} reports [c] and returns 1.
        var merged = 0
        if (clear) {
            for (key in keys + extra.keys) {
                if (this[key] != extra[key]) out.add(key)
            }
            this.clear()
            this.putAll(extra)
        } else {
            for ((key, value) in extra) {
                val old = this.put(key, value)
                if (old != value) out.add(key)
                if (old != null) merged++
            }
        }
        return merged
    }

    /**
     * Unlike getValue, there is no type test here: the cast to T is unchecked, and only a missing
     * or null value gives defVal.
     */
    override fun <T> getObject(key: String, defVal: T): T = read { (cache[key]?.decodeValue() ?: defVal) as T }
    override fun getInt(key: String, defVal: Int): Int = getValue(key, defVal)
    override fun getLong(key: String, defVal: Long): Long = getValue(key, defVal)
    override fun getFloat(key: String, defVal: Float): Float = getValue(key, defVal)
    override fun getDouble(key: String, defVal: Double): Double = getValue(key, defVal)
    override fun getBoolean(key: String, defVal: Boolean): Boolean = getValue(key, defVal)
    override fun getShort(key: String, defVal: Short): Short = getValue(key, defVal)
    override fun getByte(key: String, defVal: Byte): Byte = getValue(key, defVal)
    override fun getChar(key: String, defVal: Char): Char = getValue(key, defVal)
    override fun getString(key: String, defVal: String): String = getValue(key, defVal)
    override fun getArray(key: String, defVal: Array<Any?>): Array<Any?> = getValue(key, defVal)
    override fun getMap(key: String, defVal: Map<*, *>): Map<*, *> = getValue(key, defVal)
    override fun getSet(key: String, defVal: Set<*>): Set<*> = getValue(key, defVal)
    override fun getInts(key: String, defVal: IntArray): IntArray = getValue(key, defVal)
    override fun getLongs(key: String, defVal: LongArray): LongArray = getValue(key, defVal)
    override fun getFloats(key: String, defVal: FloatArray): FloatArray = getValue(key, defVal)
    override fun getDoubles(key: String, defVal: DoubleArray): DoubleArray = getValue(key, defVal)
    override fun getBooleans(key: String, defVal: BooleanArray): BooleanArray = getValue(key, defVal)
    override fun getShorts(key: String, defVal: ShortArray): ShortArray = getValue(key, defVal)
    override fun getBytes(key: String, defVal: ByteArray): ByteArray = getValue(key, defVal)
    override fun getChars(key: String, defVal: CharArray): CharArray = getValue(key, defVal)
    override fun getStrings(key: String, defVal: Array<String>): Array<String> = getValue(key, defVal)

    // falls back to defVal when the stored value is missing or of another type
    private inline fun <reified T> getValue(key: String, defVal: T): T = read {
        // The reified type lets the is test check the stored value's class at run time; for Map<*,
        // *> or Set<*> only the raw class is checked.
        val value = cache[key]?.decodeValue()
        if (value is T) value else defVal
    }

    override fun <T> putObject(key: String, value: T): Boolean {
        // sizeAndWriter chooses the byte count and the encoder from the value's runtime type;
        // remove passes null through here.
        val (size, writer) = sizeAndWriter(value)
        return put2(key, value, size, writer)
    }
    /**
     * Fixed-size values count one byte ahead of their bytes, so putInt passes 1 + 4 = 5 as
     * dataSize, and the same pattern holds for the puts below.
     */
    override fun putByte(key: String, value: Byte): Boolean = put2(
        key, value, 1 + Byte.SIZE_BYTES,
        writeValue = value.asValueWriter()
    )

    override fun putChar(key: String, value: Char): Boolean = put2(
        key, value, 1 + Char.SIZE_BYTES,
        writeValue = value.asValueWriter()
    )

    override fun putShort(key: String, value: Short): Boolean = put2(
        key, value, 1 + Short.SIZE_BYTES,
        writeValue = value.asValueWriter()
    )

    override fun putBoolean(key: String, value: Boolean): Boolean = put2(
        key, value, 1 + 1,
        writeValue = value.asValueWriter()
    )

    override fun putDouble(key: String, value: Double): Boolean = put2(
        key, value, 1 + Double.SIZE_BYTES,
        writeValue = value.asValueWriter()
    )

    override fun putFloat(key: String, value: Float): Boolean = put2(
        key, value, 1 + Float.SIZE_BYTES,
        writeValue = value.asValueWriter()
    )

    override fun putInt(key: String, value: Int): Boolean = put2(
        key, value, 1 + Int.SIZE_BYTES,
        writeValue = value.asValueWriter()
    )

    override fun putLong(key: String, value: Long): Boolean = put2(
        key, value, 1 + Long.SIZE_BYTES,
        writeValue = value.asValueWriter()
    )

    override fun putString(key: String, value: String): Boolean {
        // The value's size is its UTF-8 length, the varint of that length, and one more byte:
        // "héllo" is 6 bytes, giving 6 + 1 + 1 = 8.
        val wantedSize = utf8Size(value)
        return put2(
            key, value, wantedSize + wantedSize.varintSize + 1,
            writeValue = value.asValueWriter()
        )
    }

    override fun putArray(key: String, value: Array<Any?>): Boolean {
        return put2(
            key, value, objectArrayValueSize(value),
            writeValue = value.asValueWriter()
        )
    }

    override fun putMap(key: String, value: Map<*, *>): Boolean {
        return put2(
            key, value, mapValueSize(value),
            writeValue = value.asValueWriter()
        )
    }

    override fun putStringSet(key: String, value: Set<*>): Boolean {
        return put2(
            key, value, setValueSize(value),
            writeValue = value.asValueWriter()
        )
    }

    override fun putInts(key: String, value: IntArray): Boolean {
        // Primitive arrays count a varint of the element count, one byte, and then fixed-width
        // elements: 200 ints give 2 + 1 + 800 = 803.
        val valueSize = value.size
        return put2(
            key, value, valueSize.varintSize + 1 + Int.SIZE_BYTES * valueSize,
            writeValue = value.asValueWriter()
        )
    }

    override fun putLongs(key: String, value: LongArray): Boolean {
        val valueSize = value.size
        return put2(
            key, value, valueSize.varintSize + 1 + Long.SIZE_BYTES * valueSize,
            writeValue = value.asValueWriter()
        )
    }

    override fun putFloats(key: String, value: FloatArray): Boolean {
        val valueSize = value.size
        return put2(
            key, value, valueSize.varintSize + 1 + Float.SIZE_BYTES * valueSize,
            writeValue = value.asValueWriter()
        )
    }

    override fun putDoubles(key: String, value: DoubleArray): Boolean {
        val valueSize = value.size
        return put2(
            key, value, valueSize.varintSize + 1 + Double.SIZE_BYTES * valueSize,
            writeValue = value.asValueWriter()
        )
    }

    override fun putBooleans(key: String, value: BooleanArray): Boolean {
        // Booleans take one byte per element here.
        val valueSize = value.size
        return put2(
            key, value, valueSize.varintSize + 1 + valueSize,
            writeValue = value.asValueWriter()
        )
    }

    override fun putShorts(key: String, value: ShortArray): Boolean {
        val valueSize = value.size
        return put2(
            key, value, valueSize.varintSize + 1 + Short.SIZE_BYTES * valueSize,
            writeValue = value.asValueWriter()
        )
    }

    override fun putBytes(key: String, value: ByteArray): Boolean {
        val valueSize = value.size
        return put2(
            key, value, valueSize.varintSize + 1 + Byte.SIZE_BYTES * valueSize,
            writeValue = value.asValueWriter()
        )
    }

    override fun putChars(key: String, value: CharArray): Boolean {
        val valueSize = value.size
        return put2(
            key, value, valueSize.varintSize + 1 + Char.SIZE_BYTES * valueSize,
            writeValue = value.asValueWriter()
        )
    }

    override fun putStrings(key: String, value: Array<String>): Boolean {
        val size = stringArrayValueSize(value)
        return put2(
            key, value, size,
            writeValue = value.asValueWriter()
        )
    }

    override fun remove(key: String): Boolean {
        // Removal is a put of null: the key stays in the cache with a null value, reads return
        // their default, and the next rewrite drops it.
        return putObject(key, null)
    }

    /**
     * Applies an editor's batch on the calling thread and fills changedKeys with the keys whose
     * values differ. Returns true when the write succeeds or nothing changed. If locking or
     * reloading fails, extra is put into the cache without mergeInto, so clear has no effect,
     * changedKeys stays empty and the result is false.
     */
    override fun commit(
        clear: Boolean,
        extra: Map<String, LazyValue>,
        changedKeys: ArrayList<String>
    ): Boolean {
        return withSession(STEP_COMPACT) { session, error ->
            try {
                session.fileLock().acquire(LockMode.EXCLUSIVE_LOCK)
                var done = false
                var remoteDiffers = false
                var err = error
                if (err == null) {
                    try {
                        session.threadLock().acquire(LockMode.EXCLUSIVE_LOCK)
                        remoteDiffers = reloadIfChanged(session, true)
                    } catch (e: IOException) {
                        err = e
                    }
                }
                if (err != null) {
                    cache.putAll(extra)
                    getBlockMagic().log(err, "IO failed.")
                } else {
                    val merged = cache.mergeInto(extra, clear, changedKeys)
                    if (changedKeys.isNotEmpty()) {
                        done = try {
                            // A full rewrite is needed for clear, when reloadIfChanged asked for
                            // one, or when replaced records are too many; otherwise only extra's
                            // records are appended.
                            val rewriting = clear || remoteDiffers || needsCompaction(merged)
                            writeMap(rewriting, extra)
                            // After a rewrite wasted is already 0, so only the append path adds
                            // the replaced records.
                            if (!rewriting) wasted += merged
                            true
                        } catch (e: IOException) {
                            getBlockMagic().log(e, "IO failed when write sync.")
                            false
                        }
                    } else {
                        done = true // nothing changed.
                    }
                }
                done
            } finally {
                SessionLocks.release(session)
            }
        }
    }

    /**
     * Locks, reloads and merges on the calling thread, then gives the file write to executor.
     * callback runs on the executor after the session is released. It is skipped when nothing
     * changed or when an IO failure happened before the merge; in that case extra still goes into
     * the cache unmerged. A failure to take the file lock releases the session and is rethrown to
     * the caller.
     */
    override fun writeAsync(
            clear: Boolean,
            extra: Map<String, LazyValue>,
            executor: Executor,
            callback: (ArrayList<String>) -> Unit
    ) {
        withSession(STEP_COMPACT) { session, e ->
            var error = e
            var remoteDiff = false
            try {
                session.fileLock().acquire(LockMode.EXCLUSIVE_LOCK)
            } catch (t: Throwable) {
                SessionLocks.release(session)
                throw t
            }
            if (error == null) {
                try {
                    session.threadLock().acquire(LockMode.EXCLUSIVE_LOCK)
                    remoteDiff = reloadIfChanged(session, true)
                } catch (e: IOException) {
                    error = e
                }
            }
            if (error != null) {
                cache.putAll(extra)
                getBlockMagic().log(error, "IO failed.")
            } else {
                val changedKeys = ArrayList<String>()
                val merged = cache.mergeInto(extra, clear, changedKeys)
                if (changedKeys.isNotEmpty()) {
                    // Before the hand-off the file lock is set to NO_LOCK; the thread lock stays
                    // as acquired, and the task's finally releases the session.
                    session.fileLock().acquire(LockMode.NO_LOCK)
                    executor.execute {
                        try {
                            val compact = clear || remoteDiff || needsCompaction(merged)
                            writeMap(compact, extra)
                            if (!compact) wasted += merged
                        } catch (e: IOException) {
                            getBlockMagic().log(e, "IO failed when write async.")
                        } finally {
                            SessionLocks.release(session)
                        }
                        callback(changedKeys)
                    }
                    // The task now owns the session, so the release below is skipped.
                    return@withSession
                }
            }
            SessionLocks.release(session)
        }
    }

    override fun close() {
        // Moves state to STEP_CLOSED. The file and mapping are closed only if loadFile got far
        // enough to assign mapFile. Afterwards, calls on this instance reach their block with
        // IOException("Closed"), and getOrCreate no longer returns it.
        withSession(STEP_CLOSED) { session, e ->
            try {
                if (session.fileLock().currentMode != LockMode.NO_LOCK) {
                    if (this::mapFile.isInitialized) {
                        closeQuietly(mapFile)
                        closeQuietly(buffer)
                    }
                }
            } finally {
                SessionLocks.release(session)
            }
        }
    }

    override fun toString(): String {
        // meta is printed only once loadFile has set it, because reading an unset lateinit
        // property throws.
        return "KVs(file=$file, multiProcess=$multiProcess, meta=${if (this::meta.isInitialized) meta else null}, mapSize=${cache.size}, wasted=$wasted)"
    }

    companion object {
        /**
         * withSession's state++ walks these stages in order. STEP_CLOSED is -1, below every other
         * stage, so its while loop still enters and reaches the throwing branch.
         */
        private const val STEP_LOAD = 0
        private const val STEP_META = 1
        private const val STEP_CLEAR = 2
        private const val STEP_COMPACT = 3
        private const val STEP_CLOSED = -1

        /**
         * Upper bound for ensureCapacity, one byte under 512 MiB.
         */
        private const val MAX_SIZE = 512 * 1024 * 1024 - 1

        /**
         * Weak references let an unused store be collected; its entry stays in the map until a
         * later getOrCreate for that file replaces it.
         */
        private val instances = HashMap<File, WeakReference<KeyValueStore>>()

        /**
         * Synchronized on the companion, so two threads asking for one file get the same instance.
         * A closed or collected instance is replaced; a reused one keeps the multiProcess and
         * initialSize it was created with.
         */
        @Synchronized fun getOrCreate(
            file: File, multiProcess: Boolean = false,
            initialSize: Int = MappedBuffer.pageSize
        ): KeyValueStore {
            instances[file]?.get()?.takeIf { it.state != STEP_CLOSED }?.let { return it }
            val kvs = KeyValueStore(file, multiProcess, initialSize)
            instances[file] = WeakReference(kvs)
            return kvs
        }
    }
}

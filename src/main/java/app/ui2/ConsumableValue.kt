/*
 * Hands out a value once: consume() returns it and sets consumed, later calls return null;
 * getContent() and setContent() ignore the flag.
 */
package app.ui2

/**
 * 只能消费一次的值
 */
open class ConsumableValue<T>(private var content: T) {

    var consumed = false
        private set

    fun consume(): T? {
        return if (consumed) {
            null
        } else {
            consumed = true
            content
        }
    }

    fun getContent(): T {
        return content
    }

    fun setContent(newContent: T): T {
        return newContent.also {
            content = it
        }
    }
}

/*
 * Names the two loop modes: repeat the list or one item.
 */
package player

enum class LoopMode {
	ListLoop, SingleLoop
}

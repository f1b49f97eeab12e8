/*
 * The kinds of publish entry, each mapped to its own integer viewType.
 */
package publish

enum class PublishItemType(val viewType: Int) {
    Add(0),
    Image(1),
    Video(2)
}

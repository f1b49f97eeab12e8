/*
 * A publish entry of Add type that carries no data beyond its type.
 */
package publish

class AddPublishItem : PublishItem(PublishItemType.Add) {
    override fun toString(): String {
        return "AddPublishItem{}"
    }
}

/*
 * Base type for publish entries, where each subclass fixes its itemType at construction.
 */
package publish

abstract class PublishItem(val itemType: PublishItemType)

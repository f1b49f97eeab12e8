package ui

/** A selectable item that diff.ItemMatcher and ElementComparator.SelectionMatcher match, old against current. */
interface SelectableItem

package ui

/** An element of a list that diff.ElementComparator compares, old against current. */
interface ListElement

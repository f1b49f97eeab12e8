package diff

import ui.ListElement

class ElementComparators {
    object Default {
        /** ElementComparator.DEFAULT: the same element is the same item; equal elements have the same contents. */
        @JvmStatic
        fun create(): ElementComparator = object : ElementComparator {
            override fun areItemsTheSame(old: ListElement, current: ListElement): Boolean = old === current

            override fun areContentsTheSame(old: ListElement, current: ListElement): Boolean = old == current
        }
    }
}

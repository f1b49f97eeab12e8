package diff

import ui.e0_2

class l_2 {
    object b {
        /** ElementComparator.DEFAULT: the same element is the same item; equal elements have the same contents. */
        @JvmStatic
        fun a(): ElementComparator = object : ElementComparator {
            override fun areItemsTheSame(old: e0_2, current: e0_2): Boolean = old === current

            override fun areContentsTheSame(old: e0_2, current: e0_2): Boolean = old == current
        }
    }
}

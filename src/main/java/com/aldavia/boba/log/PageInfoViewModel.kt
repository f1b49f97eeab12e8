/*
 * Holds mutable previous and current page names, both initially empty.
 */
package com.aldavia.boba.log

import androidx.lifecycle.ViewModel

class PageInfoViewModel : ViewModel() {
    var previousPage = ""
    var currentPage = ""
}

package viewstate

/**
 * The one row StateViewAdapter shows: loading, or a title and icon.
 */
data class ViewState(
    val loading: Boolean,
    val title: String? = null,
    val icon: Int? = null
)

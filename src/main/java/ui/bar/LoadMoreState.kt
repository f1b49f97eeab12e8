/*
 * Pagination status for incremental loading: more pages, no more pages, or a failed load.
 */
package ui.bar

enum class LoadMoreState {
    None,
    HasMore,
    NoMore,
    Error,
}

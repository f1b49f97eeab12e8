package app.me.cards

import com.melnolia.mate.me.model.Card

/**
 * Card list screen state, which defaults to no cards, no more pages and no error.
 */
data class CardListViewState(
    val list: List<Card> = emptyList(),
    val hasMore: Boolean = false,
    val error: Boolean = false,
)

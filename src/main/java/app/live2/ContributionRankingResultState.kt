package app.live2

import com.melnolia.mate.live.api.model.ContributionRankingResult

/**
 * By default both rankingResult and errorMessage are null; the two fields are set independently.
 */
data class ContributionRankingResultState(
    val rankingResult: ContributionRankingResult? = null,
    val errorMessage: String? = null
)

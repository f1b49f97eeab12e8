package app.live2

import com.melnolia.mate.live.api.model.ContributionRankingResult

/**
 * By default both ranking and errorMsg are null; the two fields are set independently.
 */
data class ContributionRankingResultState(
    val ranking: ContributionRankingResult? = null,
    val errorMsg: String? = null
)

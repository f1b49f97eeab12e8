package app.live.state

import com.melnolia.mate.live.api.model.ContributionListResult

//贡献排行榜
data class OnContributionListState (
    val isLoading: Boolean = false,
    val contributionListResult: ContributionListResult? = null,
    val errorMsg: String? = null
)

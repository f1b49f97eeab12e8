/*
 * A ViewModel that fetches a room's contribution ranking for a given slug and publishes one
 * ContributionRankingResultState per request through bossResult. Each getBossLive call starts its
 * own coroutine, so with overlapping calls, whichever finishes last sets the final value.
 */
package com.melnolia.mate.live.dialog.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.live2.ContributionRankingResultState
import app.live2.LiveModel
import app.network.getErrorMessage
import kotlinx.coroutines.launch

/**
 * Loads one contribution ranking (a boss tab, named by its slug) of a room into [bossResult].
 */
class BossViewModel : ViewModel() {

    private val repository = LiveModel()

    val bossResult = MutableLiveData<ContributionRankingResultState>()

    fun getBossLive(roomNumber: Long, slug: String) {
        // viewModelScope cancels the request when the ViewModel is cleared and runs on the main
        // thread, so assigning value directly is allowed.
        viewModelScope.launch {
            val repo = repository.loadContributionRanking(roomNumber, slug)
            // A success state needs both a non-null response and isSuccess; anything else becomes
            // an error state whose message comes from getErrorMessage.
            bossResult.value = if (repo != null && repo.isSuccess) {
                ContributionRankingResultState(rankingResult = repo.data)
            } else {
                ContributionRankingResultState(errorMessage = repo.getErrorMessage())
            }
        }
    }
}

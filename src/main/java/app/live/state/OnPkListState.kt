package app.live.state

import com.melnolia.mate.live.api.model.LivePkListResult

//pk
data class OnPkListState (
    val isLoading: Boolean = false,
    val pkList: LivePkListResult? = null,
    val errorMsg: String? = null
)

package chat.model

import app.apierror.ApiErrorInfo
import com.melnolia.mate.live.api.model.Gift

/**
 * 贵族礼物列表对应的 ViewState 类
 */
data class NobleGiftListViewState(
    val isLoading: Boolean = false,
    val giftList: List<Gift>? = null,
    val errorInfo: ApiErrorInfo? = null
)

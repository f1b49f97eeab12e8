package event

import com.jeremyliao.liveeventbus.core.LiveEvent
import com.melnolia.mate.account.NobleInfo

/**
 * A user's data changed; observers redraw what depends on that user's noble state.
 */
class UserChangeEvent(val userId: String?, val nobleInfo: NobleInfo?) : LiveEvent

/*
 * A LiveEventBus event with no data; receivers learn only that it fired.
 */
package moment

import com.jeremyliao.liveeventbus.core.LiveEvent

class MomentEvent : LiveEvent

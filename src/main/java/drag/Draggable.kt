package drag

import app.fwindow.FloatWindow

/**
 * Moves a shown [FloatWindow] with the user's finger.
 */
interface Draggable {
    fun makeDraggable(window: FloatWindow)
}

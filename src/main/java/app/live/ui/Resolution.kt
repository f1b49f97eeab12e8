/*
 * Portrait output sizes as width and height pairs: 720x1280 and 540x960.
 */
package app.live.ui

enum class Resolution(val width: Int, val height: Int) {
    FPS_720(720, 1280),
    FPS_540(540, 960)
}

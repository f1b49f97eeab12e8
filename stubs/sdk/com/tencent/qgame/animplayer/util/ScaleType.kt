// Stand-in for VAP's com.tencent.qgame.animplayer.util.ScaleType: how an AnimView fits its video.
package com.tencent.qgame.animplayer.util

enum class ScaleType {
    FIT_XY,
    FIT_CENTER,
    CENTER_CROP
}

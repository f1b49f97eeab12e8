// Stand-in for VAP's com.tencent.qgame.animplayer.AnimConfig: the frame count and rate of a played file.
package com.tencent.qgame.animplayer

class AnimConfig {
    var fps = 20
    var totalFrames = 20
}

// Stand-in for SVGAPlayer's com.opensource.svgaplayer.SVGAVideoEntity: the bytes of a parsed file, played as one second of frames.
package com.opensource.svgaplayer

class SVGAVideoEntity(val bytes: ByteArray) {
    val FPS = 20
    val frames = 20
}

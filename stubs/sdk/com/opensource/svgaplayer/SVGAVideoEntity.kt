// Stand-in for SVGAPlayer's com.opensource.svgaplayer.SVGAVideoEntity: the bytes of a parsed file, played as one second of frames.
package com.opensource.svgaplayer

import com.opensource.svgaplayer.utils.SVGARect

class SVGAVideoEntity(val bytes: ByteArray) {
    val FPS = 20
    val frames = 20

    /** The stand-in decodes no header, so the size keeps SVGAPlayer's unparsed value of zero. */
    val videoSize = SVGARect(0.0, 0.0, 0.0, 0.0)
}

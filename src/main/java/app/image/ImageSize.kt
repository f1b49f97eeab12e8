/*
 * Resize presets, each a query suffix appended to an image url, scaling into a square box from 80
 * to 1080 on a side.
 */
package app.image

enum class ImageSize(val suffix: String) {
    Min("?x-oss-process=image/resize,m_lfit,h_80,w_80"),
    S("?x-oss-process=image/resize,m_lfit,h_200,w_200"),
    M("?x-oss-process=image/resize,m_lfit,h_300,w_300"),
    L("?x-oss-process=image/resize,m_lfit,h_500,w_500"),
    XL("?x-oss-process=image/resize,m_lfit,h_800,w_800"),
    XXL("?x-oss-process=image/resize,m_lfit,h_1080,w_1080"),
}

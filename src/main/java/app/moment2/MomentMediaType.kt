/*
 * Moment media kinds, each tagged with an integer code from 0 to 4.
 */
package app.moment2

enum class MomentMediaType(val value: Int) {
    Text(0),
    Video(1),
    Image1(2),
    Image2Or3(3),
    Image4(4)
}

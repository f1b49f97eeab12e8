/*
 * Returns the receiver, then name, then "__"; "p:".prefixKey("x") is "p:x__".
 */
package app.pritetor.runtime

fun String.prefixKey(name: String): String = this + name + "__"

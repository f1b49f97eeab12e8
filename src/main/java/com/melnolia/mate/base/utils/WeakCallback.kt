package com.melnolia.mate.base.utils

import java.lang.ref.WeakReference

/**
 * Callbacks that hold their owner weakly: once the owner is collected the call is dropped, so a
 * pending request keeps no screen alive.
 */
fun <T : Any> weak(owner: T, action: T.() -> Unit): () -> Unit {
    val ref = WeakReference(owner)
    return { ref.get()?.action() }
}

@JvmName("weakSelf")
fun <T : Any> T.weak(action: T.() -> Unit): () -> Unit = weak(this, action)

fun <T : Any, A> weak1(owner: T, action: T.(A) -> Unit): (A) -> Unit {
    val ref = WeakReference(owner)
    return { a -> ref.get()?.action(a) }
}

@JvmName("weak1Self")
fun <T : Any, A> T.weak1(action: T.(A) -> Unit): (A) -> Unit = weak1(this, action)

fun <T : Any> weak2(owner: T, action: T.(Int, String) -> Unit): (Int, String) -> Unit {
    val ref = WeakReference(owner)
    return { code, message -> ref.get()?.action(code, message) }
}

@JvmName("weak2Self")
fun <T : Any> T.weak2(action: T.(Int, String) -> Unit): (Int, String) -> Unit = weak2(this, action)

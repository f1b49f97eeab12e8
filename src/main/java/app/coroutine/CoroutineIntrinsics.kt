/*
 * Exposes the COROUTINE_SUSPENDED enum value as a top-level property and declares an inline-only
 * suspend function over a raw Continuation, using suppressed visibility checks.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.internal.InlineOnly

// 返回协程被挂起的标志位
@SinceKotlin("1.3")
val coroutineSuspended: Any
    get() = CoroutineSingletons.COROUTINE_SUSPENDED


@SinceKotlin("1.3")
@InlineOnly
suspend inline fun <T> suspendCoroutineUninterceptedOrReturn(crossinline block: (Continuation<T>) -> Any?): T =
    throw NotImplementedError("Implementation of suspendCoroutineUninterceptedOrReturn is intrinsic")

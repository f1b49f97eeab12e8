/*
 * Runs a lambda on a lifecycle owner only while it is started or resumed, otherwise waiting with a
 * one-shot observer. The wrapper functions return callbacks that apply this check each time they
 * are called, passing their arguments through.
 */
package com.melnolia.mate.base.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

fun <L : LifecycleOwner> L.runWhenActive(action: L.() -> Unit) {
    // A DESTROYED owner falls to the final branch, so the action is silently dropped.
    when (lifecycle.currentState) {
        Lifecycle.State.STARTED, Lifecycle.State.RESUMED -> action.invoke(this)
        // Before start, the action is held until ON_START or ON_RESUME arrives.
        Lifecycle.State.INITIALIZED, Lifecycle.State.CREATED -> this.lifecycle.addObserver(object :
            LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_START, Lifecycle.Event.ON_RESUME -> {
                        // The observer is removed before running the action, so each call runs the
                        // action at most once.
                        this@runWhenActive.lifecycle.removeObserver(this)
                        action.invoke(this@runWhenActive)
                    }
                    // Destruction before start discards the pending action and releases the
                    // observer.
                    Lifecycle.Event.ON_DESTROY -> {
                        this@runWhenActive.lifecycle.removeObserver(this)
                    }
                    else -> {
                        // Do nothing
                    }
                }
            }
        })
        else -> {
            // Do nothing
        }
    }
}

/**
 * The state check happens each time the returned lambda is called, not when it is created.
 */
fun <L : LifecycleOwner> L.deferWhenActive(action: L.() -> Unit): () -> Unit {
    return { this.runWhenActive(action) }
}


fun <L : LifecycleOwner, T> L.runWhenActiveWith1(action: L.(T) -> Unit): (T) -> Unit =
    { this.runWhenActive { action.invoke(this, it) } }

fun <L : LifecycleOwner, X, Y> L.runWhenActiveWith2(action: L.(X, Y) -> Unit): (X, Y) -> Unit =
    { x, y -> this.runWhenActive { action.invoke(this, x, y) } }

fun <L : LifecycleOwner, X, Y, Z> L.runWhenActiveWith3(action: L.(X, Y, Z) -> Unit): (X, Y, Z) -> Unit =
    { x, y, z -> this.runWhenActive { action.invoke(this, x, y, z) } }

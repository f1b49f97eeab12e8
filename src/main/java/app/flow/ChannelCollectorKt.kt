/*
 * Exposes FlowCollector.emit as a plain three-argument function that takes the collector, the
 * value and a continuation.
 */
package app.flow

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
val emitter = FlowCollector<Any?>::emit as Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?>

fun preload() {

}

/*
 * Forwards each value emitted into a flow to a send channel, suspending while the channel cannot
 * accept it.
 */
package app.flow

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 流收集通道数据
 */
class ChannelCollector<T>(
    private val channel: SendChannel<T>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
		channel.send(value)
	}

}

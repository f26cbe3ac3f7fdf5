package app.flow;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.channels.ProducerScope;

/**
 * A callback flow's body: it sends its values into the producer scope it is given.
 */
public interface ChannelSource {
    Object collectInto(ProducerScope scope, Continuation completion);
}

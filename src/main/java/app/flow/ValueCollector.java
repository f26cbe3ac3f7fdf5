/*
 * Flow collector interface that redeclares emit with untyped value and continuation parameters.
 */
package app.flow;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public interface ValueCollector extends FlowCollector {

    Object emit(Object value, Continuation completion);
}

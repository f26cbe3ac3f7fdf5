/*
 * Checks two pieces of coroutine plumbing in one test. First, a CombinedFlow over a single flow of
 * constraint states, wrapped in FlowCollectorWrapper and collected to a list under runBlocking,
 * must drop consecutive equal states. Second, folding a Dispatcher into an empty context must make
 * it reachable under both its own key and the standard interceptor key.
 */
package app.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.work.impl.constraints.ConstraintsState;

import app.coroutine.internal.ContextFold;
import app.coroutine.internal.Dispatcher;
import app.coroutine.internal.DispatcherDefaults;
import app.state.CombinedFlow;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.Test;

public class DistinctFlowTest {

    @Test
    public void dispatcherIsFoundUnderItsKeysAndCombinedStatesPassOnlyWhenTheyChange() throws Exception {
        ConstraintsState met = ConstraintsState.ConstraintsMet.INSTANCE;
        // Five states with two runs of equal neighbours. The two ConstraintsNotMet(7) are separate
        // instances, so collapsing them to one shows the comparison is by equality, not identity.
        // Met after NotMet is a change and stays, which gives three items.
        Flow states = FlowKt.flowOf(met, met, new ConstraintsState.ConstraintsNotMet(7),
                new ConstraintsState.ConstraintsNotMet(7), met);
        FlowCollectorWrapper distinct = new FlowCollectorWrapper(new CombinedFlow(new Flow[]{states}));
        // toList is a suspend function, so from Java it takes runBlocking's continuation as its
        // last argument; runBlocking then returns the collected list.
        Object seen = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> FlowKt.toList(distinct, new ArrayList<>(), (Continuation) continuation));
        assertEquals(List.of(met, new ConstraintsState.ConstraintsNotMet(7), met), seen);

        // A dispatcher that runs each runnable inline and returns continuations unwrapped, which
        // is enough for the context fold to hold it.
        Dispatcher dispatcher = new Dispatcher() {
            public void dispatch(CoroutineContext context, Runnable runnable) {
                runnable.run();
            }

            public Continuation interceptContinuation(Continuation continuation) {
                return continuation;
            }

            public void releaseInterceptedContinuation(Continuation continuation) {
            }
        };
        CoroutineContext context = (CoroutineContext) ContextFold.FOLD_ALL.invoke(EmptyCoroutineContext.INSTANCE, dispatcher);
        assertSame(dispatcher, context.get(Dispatcher.KEY));
        assertSame(dispatcher, context.get(ContinuationInterceptor.Key));
        assertSame(EmptyCoroutineContext.INSTANCE, context.minusKey(Dispatcher.KEY));
        assertSame(Dispatchers.getIO(), DispatcherDefaults.IO_SCHEDULER);
    }
}

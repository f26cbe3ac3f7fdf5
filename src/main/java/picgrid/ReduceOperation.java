package picgrid;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.ThreadContextElement;

// Two-argument fold over context elements: kind 0 counts thread-bound
// elements, kind 1 finds the first one, kind 2 passes the state through.
public final class ReduceOperation extends Lambda implements Function2 {

    public final int kind;

    /**
     * All three use arity 2. The second constructor argument picks the kind.
     */
    public static final ReduceOperation COUNTER = new ReduceOperation(2, 0);
    public static final ReduceOperation FIRST_MATCH = new ReduceOperation(2, 1);
    public static final ReduceOperation IDENTITY = new ReduceOperation(2, 2);

    @Override
    public final Object invoke(Object seed, Object element) {
        switch (kind) {
            case 0: {
                // Example: from seed 0, a thread-bound element returns that element. The next one
                // sees a non-Integer seed, counts it as 1 and returns 2, then 3. Other elements
                // leave the seed as is.
                CoroutineContext.Element contextElement = (CoroutineContext.Element) element;
                if (contextElement instanceof ThreadContextElement) {
                    Integer count;
                    if (seed instanceof Integer) {
                        count = (Integer) seed;
                    } else {
                        count = null;
                    }
                    int intValue;
                    if (count != null) {
                        intValue = count;
                    } else {
                        intValue = 1;
                    }
                    // A zero count yields the element itself.
                    if (intValue == 0) {
                        seed = contextElement;
                    } else {
                        seed = intValue + 1;
                    }
                }
                return seed;
            }
            case 1: {
                // The seed must be null or a ThreadContextElement. Once it is non-null it is
                // returned unchanged, so the first match wins.
                ThreadContextElement found = (ThreadContextElement) seed;
                CoroutineContext.Element contextElement = (CoroutineContext.Element) element;
                if (found == null) {
                    if (contextElement instanceof ThreadContextElement) {
                        found = (ThreadContextElement) contextElement;
                    } else {
                        found = null;
                    }
                }
                return found;
            }
            default:
                // Any seed other than null or a ContextState throws ClassCastException.
                return (ContextState) seed;
        }
    }

    public ReduceOperation(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

}

/*
 * Lets an object expose the coroutine context it carries.
 */
package app.coroutine.internal;

import kotlin.coroutines.CoroutineContext;

public interface InterceptorProvider {
    CoroutineContext getCoroutineContext();
}

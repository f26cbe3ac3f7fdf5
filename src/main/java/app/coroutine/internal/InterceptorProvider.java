package app.coroutine.internal;

import kotlin.coroutines.CoroutineContext;

public interface InterceptorProvider {
    /**
     * The single member returns a CoroutineContext rather than an interceptor element.
     */
    CoroutineContext getInterceptor();
}

package app.coroutine.internal;

import app.coroutine.context.ExecutionContext;

public interface InterceptorProvider {
    /**
     * The single member returns an ExecutionContext rather than an interceptor element.
     */
    ExecutionContext getInterceptor();
}

package app.flow;

/**
 * Takes one emitted value; completion is the continuation for a suspending emit.
 */
public interface ValueCollector {

    Object emit(Object value, D1.d_2 completion);
}

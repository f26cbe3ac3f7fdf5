package picgrid;

/**
 * The state that ReduceOperation's pass-through kind hands on: kotlinx.coroutines' ThreadState,
 * which is not public in the served library.
 */
public final class ContextState {
}

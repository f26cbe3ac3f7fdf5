/*
 * The single shared state value for met constraints, exposed as INSTANCE.
 */
package app.state;

public final class ConstraintsMet extends ControllerState {
    public static final ConstraintsMet INSTANCE;

    static {
        INSTANCE = new ConstraintsMet();
    }
}

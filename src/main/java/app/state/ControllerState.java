package app.state;

/**
 * A work item's constraints state: ConstraintsMet, or ConstraintsNotMet with a stop reason.
 */
public abstract class ControllerState {
}

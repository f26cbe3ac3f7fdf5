/*
 * A ControllerState carrying an int reason, with equality and hash code that depend on the reason
 * alone.
 */
package app.state;

public final class ConstraintsNotMet extends ControllerState {
    public final int reason;

    public ConstraintsNotMet(int reason) {
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConstraintsNotMet)) {
            return false;
        }
        ConstraintsNotMet constraintsNotMet = (ConstraintsNotMet) obj;
        return this.reason == constraintsNotMet.reason;
    }

    @Override
    public final int hashCode() {
        // The reason itself is the hash, which stays consistent with equals comparing only the
        // reason.
        return this.reason;
    }

    @Override
    public final String toString() {
        // For example, a reason of 7 prints as ConstraintsNotMet(reason=7).
        return "ConstraintsNotMet(reason=" + this.reason + ')';
    }
}

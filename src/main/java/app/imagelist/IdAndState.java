/*
 * Pairs a string id with a WorkManager work state as a value object. Two instances are equal when
 * ObjectUtils.equal matches their ids and their states are the same enum constant.
 */
package app.imagelist;

import androidx.work.WorkInfo;

import app.util.ObjectUtils;

public final class IdAndState {

    public String id;
    public WorkInfo.State state;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof IdAndState)) return false;
        IdAndState other = (IdAndState) obj;
        if (!ObjectUtils.equal(this.id, other.id)) return false;
        return this.state == other.state;
    }

    @Override
    public final int hashCode() {
        // The hash combines id, then state, with a multiplier of 31, over the same two fields that
        // equals compares.
        int result = this.id.hashCode();
        return this.state.hashCode() + result * 31;
    }

    @Override
    public final String toString() {
        return "IdAndState(id=" + this.id + ", state=" + this.state + ")";
    }
}

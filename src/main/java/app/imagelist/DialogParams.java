/*
 * Identifies one run of a work item by work spec id and generation. equals, hashCode and toString
 * use only these two fields, so equal pairs are interchangeable as map keys.
 */
package app.imagelist;

import kotlin.jvm.internal.Intrinsics;

/**
 * One run of one work item: its work spec id and the generation of that spec. Equal by both.
 */
public final class DialogParams {
    public final String workSpecId;
    public final int generation;

    public DialogParams(String workSpecId, int generation) {
        // A null id throws here, so equals and hashCode can dereference it freely.
        Intrinsics.checkNotNullParameter(workSpecId, "workSpecId");
        this.workSpecId = workSpecId;
        this.generation = generation;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DialogParams)) {
            return false;
        }
        DialogParams other = (DialogParams) obj;
        return workSpecId.equals(other.workSpecId) && generation == other.generation;
    }

    @Override
    public int hashCode() {
        // Example: generation 2 gives the id's hash times 31, plus 2.
        return workSpecId.hashCode() * 31 + generation;
    }

    @Override
    public String toString() {
        return "WorkGenerationalId(workSpecId=" + workSpecId + ", generation=" + generation + ')';
    }
}

/*
 * Adds to AdapterArgs its own fragment field, which hides the one inherited from ListHolder;
 * SelectionAdapter reads this one for selection counts.
 */
package app.cursor;

public class SelectionArgs
extends AdapterArgs {
    public final SelectionFragment fragment;

    public SelectionArgs(SelectionArgs other) {
        super(other);
        this.fragment = other.fragment;
    }

    public SelectionArgs(SelectionFragment fragment, AdapterArgs adapterArgs) {
        super(adapterArgs);
        this.fragment = fragment;
    }
}

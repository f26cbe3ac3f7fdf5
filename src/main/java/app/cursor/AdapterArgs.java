/*
 * Argument bundle for selection-aware adapters. It extends the base arguments with two selection
 * fragments, and the copy constructor copies both by reference from another instance.
 */
package app.cursor;

public class AdapterArgs
extends BaseArgs {
    public final SelectionFragment primaryFragment;
    public final SelectionFragment secondaryFragment;

    public AdapterArgs(SelectionFragment selectionFragment, SelectionFragment selectionFragment2, BaseArgs baseArgs) {
        super(baseArgs);
        this.primaryFragment = selectionFragment;
        this.secondaryFragment = selectionFragment2;
    }

    public AdapterArgs(AdapterArgs other) {
        super(other);
        this.primaryFragment = other.primaryFragment;
        this.secondaryFragment = other.secondaryFragment;
    }
}

/*
 * Bundles what DirAdapter needs: a context for inflating rows, three DirListFragment references
 * and list arguments handed on to BaseArgs. DirListFragment passes itself for all three fragments.
 */
package dirlist;

import android.content.Context;

import app.cursor.BaseArgs;

public final class DirAdapterConfig extends BaseArgs {

    public final Context context;

    public final DirListFragment primaryFragment;

    public final DirListFragment secondaryFragment;

    public final DirListFragment tertiaryFragment;

    public DirAdapterConfig(Context context, DirListFragment primaryFragment, DirListFragment secondaryFragment, DirListFragment tertiaryFragment, BaseArgs lists) {
        super(lists);
        this.context = context;
        this.primaryFragment = primaryFragment;
        this.secondaryFragment = secondaryFragment;
        this.tertiaryFragment = tertiaryFragment;
    }
}

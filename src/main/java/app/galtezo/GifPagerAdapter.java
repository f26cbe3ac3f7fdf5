package app.galtezo;

import android.content.Context;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.alert.CompatActivity;

import app.imagelist.PreviewManager;

import app.imagesource.ImageSource;

public final class GifPagerAdapter extends FragmentStateAdapter {
    public final PreviewManager dataSource;
    public final Context appContext;

    public GifPagerAdapter(CompatActivity activity, PreviewManager dataSource) {
        super(activity);
        this.dataSource = dataSource;
        // Holds the application context rather than the activity.
        this.appContext = activity.getApplicationContext();
        // Replaces any previous secondary observer. Data changes then reach this adapter through
        // kind 0.
        dataSource.secondary = new ForwardingObserver(0, this);
    }

    @Override
    public final int getItemCount() {
        // primary must be an ImageSource, or the cast throws.
        return ((ImageSource) dataSource.primary).getCount();
    }
}

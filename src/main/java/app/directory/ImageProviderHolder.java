/*
 * Chooses the content URI for an ImageListProvider from an integer type. Type 1 selects
 * TreeImageProvider.contentUri, and every other value selects FilteredImageProvider.contentUri.
 */
package app.directory;

import app.host.AppHost;

import com.mirilix.galtezo01.provider.FilteredImageProvider;
import com.mirilix.galtezo01.provider.TreeImageProvider;

public final class ImageProviderHolder {

    public final ImageListProvider provider;

    public ImageProviderHolder(final AppHost host, final int type) {
        switch (type) {
            default: {
                this.provider = new ImageListProvider(FilteredImageProvider.contentUri);
                return;
            }
            case 1: {
                this.provider = new ImageListProvider(TreeImageProvider.contentUri);
                return;
            }
        }
    }
}

package app.picklist;

import app.event.EventBus;

/**
 * The activity that hosts the folder list and the folder chooser.
 */
public interface PicListHost {
    EventBus getEventBus();

    boolean hasStoragePermission();
}

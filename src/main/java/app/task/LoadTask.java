package app.task;

import android.os.Looper;

import app.cache.BitmapEntryFactory;
import app.player.PlayerController;

import source.DataSource;

/**
 * Runs a player on a thread of its own (decoder types 2 and 3): its messenger needs a looper, which
 * PlayerController quits on release.
 */
public final class LoadTask implements Runnable, DataSource {
    public final PlayerController player;
    public final BitmapEntryFactory factory;

    public LoadTask(PlayerController player, BitmapEntryFactory factory, int decodeMode, boolean unused) {
        this.player = player;
        this.factory = factory;
    }

    @Override
    public void run() {
        Looper.prepare();
        if (player.prepare(this, factory)) {
            Looper.loop();
        }
    }
}

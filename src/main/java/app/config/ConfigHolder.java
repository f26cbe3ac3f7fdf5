package app.config;

import app.player.PlayerController;

/**
 * The player a presenter will command once the decoder is ready: flag true (a player on its own
 * thread) gives a message-posting FrameHandler, false a PlayerCallback that calls presenter
 * directly.
 */
public final class ConfigHolder {
    public final boolean flag;
    public final Object presenter;

    public ConfigHolder(boolean flag, PlayerController presenter) {
        this.flag = flag;
        this.presenter = presenter;
    }
}

/*
 * Stand-in for Play Services' API client settings (GoogleApi.Settings), which no registry here
 * serves: only the default instance that ImageListUpdater.getInstance passes on.
 */
package settings;

public final class ClientSettings {
    public static final ClientSettings DEFAULT = new ClientSettings();
}

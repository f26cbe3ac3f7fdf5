/*
 * Stand-in for Play Services' GoogleApiAvailability, which no registry here serves: only the
 * shared instance that GifMediaHost keeps.
 */
package app.host;

public final class Registry {
    public static final Registry DEFAULT = new Registry();
}

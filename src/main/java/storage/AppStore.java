package storage;

/**
 * The application-wide store that GalteZoApplication holds; nothing in the app reads it yet.
 */
public final class AppStore {}

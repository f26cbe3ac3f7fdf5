package uris;

/**
 * An item of a media collection: its Uri and its id, as GalteZoActivity finds them for a folder
 * list.
 */
public final class UriTarget {
    public Object uri;
    public long id;

    public UriTarget(int kind) {
    }
}

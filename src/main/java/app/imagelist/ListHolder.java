package app.imagelist;

/**
 * The head of the adapter argument chain (app.cursor.BaseArgs and the rest): the fragment that
 * gets counts, the id and type column names, and an optional first cursor. Only the members that
 * app/cursor, dirlist and app/picklist read.
 */
public class ListHolder {
    public final Object fragment;
    public final Object idColumn;
    public final Object typeColumn;
    public Object cursor;

    public ListHolder(Object fragment, String idColumn, String typeColumn) {
        this.fragment = fragment;
        this.idColumn = idColumn;
        this.typeColumn = typeColumn;
    }

    public ListHolder(ListHolder other) {
        this.fragment = other.fragment;
        this.idColumn = other.idColumn;
        this.typeColumn = other.typeColumn;
        this.cursor = other.cursor;
    }
}

/*
 * Maps each sort column to the SQL column name a provider sorts by.
 */
package app.directory;

import java.util.HashMap;

@SuppressWarnings("serial")
public final class ColumnMap extends HashMap<SortColumn, String> {}

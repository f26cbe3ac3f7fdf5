package sqlquery;

/**
 * A selection program handed to SqlQuery.onSelectionChanged; it declares no members.
 */
public interface SqlProgram {
}

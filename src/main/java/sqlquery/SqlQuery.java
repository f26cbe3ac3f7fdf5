package sqlquery;

/**
 * The folder a normal grid is filtered to, with a hook for a new selection program. The grid's
 * own class implements it; nothing calls it yet.
 */
public interface SqlQuery {
    String getDirectory();

    void onSelectionChanged(SqlProgram program);
}

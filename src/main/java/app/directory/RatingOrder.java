/*
 * Says whether rating joins the sort and, when it does, gives its direction as a clause suffix
 * ending in a comma; the suffix is null when rating is disabled.
 */
package app.directory;

public enum RatingOrder {
    Disable(false, false),
    EnableAsc(true,true),
    EnableDesc(true,false);

    public final boolean enabled;
    public final String orderClause;

    RatingOrder(boolean enabled, boolean asc) {
        this.enabled = enabled;
        orderClause = enabled ? (asc ? " ASC," : " DESC,") : null;
    }
}

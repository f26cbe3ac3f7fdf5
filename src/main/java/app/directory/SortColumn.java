/*
 * Lists the sortable columns, each with the even index that sort codes add to their rating block.
 */
package app.directory;

public enum SortColumn {
    BaseColumnAddedDate(0),
    ImgColumnTitle(2),
    ImgColumnModified(4),
    DirColumnDirTitle(6),
    DirColumnModified(8);

    public final int columnIndex;

    SortColumn(int columnIndex) {
        this.columnIndex = columnIndex;
    }
}

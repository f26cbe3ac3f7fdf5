/*
 * Directory counterpart of ImageSortOrder, using the same code scheme of rating block plus column
 * index plus an ascending bit. Name and modified sorts use DirColumnDirTitle (6) and
 * DirColumnModified (8), so their codes differ from the image ones; for example, ByNameAsc is 16 +
 * 6 + 1 = 23. BaseDirectoryProvider.columnMap turns those columns into directory_title and
 * date_added_files_on_dir.
 */
package app.directory;

public enum SortOrder {
    ByAddedDateDescRatingDesc(
            0, SortColumn.BaseColumnAddedDate, false, RatingOrder.EnableDesc),
    ByAddedDateAscRatingDesc(
            1, SortColumn.BaseColumnAddedDate, true, RatingOrder.EnableDesc),
    /**
     * No codes 2 to 5 exist here; name sorts start at 6 because the directory title column index
     * is 6.
     */
    ByNameDescRatingDesc(
            6, SortColumn.DirColumnDirTitle, false, RatingOrder.EnableDesc),
    ByNameAscRatingDesc(
            7, SortColumn.DirColumnDirTitle, true, RatingOrder.EnableDesc),
    ByModifiedDateDescRatingDesc(
            8, SortColumn.DirColumnModified, false, RatingOrder.EnableDesc),
    ByModifiedDateAscRatingDesc(
            9, SortColumn.DirColumnModified, true, RatingOrder.EnableDesc),
    ByAddedDateDesc(
            16, SortColumn.BaseColumnAddedDate, false, RatingOrder.Disable),
    ByAddedDateAsc(
            17, SortColumn.BaseColumnAddedDate, true, RatingOrder.Disable),
    ByNameDesc(
            22, SortColumn.DirColumnDirTitle, false, RatingOrder.Disable),
    ByNameAsc(
            23, SortColumn.DirColumnDirTitle, true, RatingOrder.Disable),
    ByModifiedDateDesc(
            24, SortColumn.DirColumnModified, false, RatingOrder.Disable),
    ByModifiedDateAsc(
            25, SortColumn.DirColumnModified, true, RatingOrder.Disable),
    ByAddedDateDescRatingAsc(
            32, SortColumn.BaseColumnAddedDate, false, RatingOrder.EnableAsc),
    ByAddedDateAscRatingAsc(
            33, SortColumn.BaseColumnAddedDate, true, RatingOrder.EnableAsc),
    ByNameDescRatingAsc(
            38, SortColumn.DirColumnDirTitle, false, RatingOrder.EnableAsc),
    ByNameAscRatingAsc(
            39, SortColumn.DirColumnDirTitle, true, RatingOrder.EnableAsc),
    ByModifiedDateDescRatingAsc(
            40, SortColumn.DirColumnModified, false, RatingOrder.EnableAsc),
    ByModifiedDateAscRatingAsc(
            41, SortColumn.DirColumnModified, true, RatingOrder.EnableAsc);

    /**
     * Built once per constant in the constructor from its code, column, direction and rating
     * order.
     */
    public final SortConfig config;

    /**
     * Returns the first constant whose config flags equal code, or ByAddedDateDescRatingDesc when
     * none match, so callers always get a constant.
     */
    public static SortOrder fromCode(final int code) {
        for (SortOrder o: values()) {
            if (o.config.flags==code) return o;
        }
        return ByAddedDateDescRatingDesc;
    }

    SortOrder(int code, SortColumn column, boolean ascending, RatingOrder ratingOrder) {
        this.config = new SortConfig(code, column, ascending, ratingOrder);
    }
}

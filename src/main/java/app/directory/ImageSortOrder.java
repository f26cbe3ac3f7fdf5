/*
 * Names each image sort choice with an integer code and builds its SortConfig from the column, the
 * direction and the rating order. Every code equals a rating block (0 with rating descending, 16
 * with rating off, 32 with rating ascending) plus the column index, plus 1 when ascending. For
 * example, ByNameAsc is 16 + 2 + 1 = 19.
 */
package app.directory;

public enum ImageSortOrder {
    ByAddedDateDescRatingDesc(
            0, SortColumn.BaseColumnAddedDate, false, RatingOrder.EnableDesc),
    ByAddedDateAscRatingDesc(
            1, SortColumn.BaseColumnAddedDate, true, RatingOrder.EnableDesc),
    ByNameDescRatingDesc(
            2, SortColumn.ImgColumnTitle, false, RatingOrder.EnableDesc),
    ByNameAscRatingDesc(
            3, SortColumn.ImgColumnTitle, true, RatingOrder.EnableDesc),
    ByModifiedDateDescRatingDesc(
            4, SortColumn.ImgColumnModified, false, RatingOrder.EnableDesc),
    ByModifiedDateAscRatingDesc(
            5, SortColumn.ImgColumnModified, true, RatingOrder.EnableDesc),
    ByAddedDateDesc(
            16, SortColumn.BaseColumnAddedDate, false, RatingOrder.Disable),
    ByAddedDateAsc(
            17, SortColumn.BaseColumnAddedDate, true, RatingOrder.Disable),
    ByNameDesc(
            18, SortColumn.ImgColumnTitle, false, RatingOrder.Disable),
    ByNameAsc(
            19, SortColumn.ImgColumnTitle, true, RatingOrder.Disable),
    ByModifiedDateDesc(
            20, SortColumn.ImgColumnModified, false, RatingOrder.Disable),
    ByModifiedDateAsc(
            21, SortColumn.ImgColumnModified, true, RatingOrder.Disable),
    ByAddedDateDescRatingAsc(
            32, SortColumn.BaseColumnAddedDate, false, RatingOrder.EnableAsc),
    ByAddedDateAscRatingAsc(
            33, SortColumn.BaseColumnAddedDate, true, RatingOrder.EnableAsc),
    ByNameDescRatingAsc(
            34, SortColumn.ImgColumnTitle, false, RatingOrder.EnableAsc),
    ByNameAscRatingAsc(
            35, SortColumn.ImgColumnTitle, true, RatingOrder.EnableAsc),
    ByModifiedDateDescRatingAsc(
            36, SortColumn.ImgColumnModified, false, RatingOrder.EnableAsc),
    ByModifiedDateAscRatingAsc(
            37, SortColumn.ImgColumnModified, true, RatingOrder.EnableAsc);

    /**
     * Built once per constant in the constructor and shared by every user of that constant.
     */
    public final SortConfig config;

    /**
     * Scans the constants in declaration order and returns the first whose config flags equal
     * code. When none match it falls back to ByAddedDateDescRatingDesc, so the result is never
     * null.
     */
    public static ImageSortOrder fromCode(final int code) {
        for (ImageSortOrder o: values()) {
            if (o.config.flags==code) return o;
        }
        return ByAddedDateDescRatingDesc;
    }

    ImageSortOrder(int code, SortColumn column, boolean ascending, RatingOrder ratingOrder) {
        this.config = new SortConfig(code, column, ascending, ratingOrder);
    }
}

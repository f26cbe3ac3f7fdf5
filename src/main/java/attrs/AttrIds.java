package attrs;

/**
 * Each array is kept in ascending id order. 16843173 appears in both ColorStateListItemAttrs and
 * GradientColorItemAttrs, so an edit may need to touch both.
 */
public abstract class AttrIds {
    public static final int[] ColorStateListItemAttrs = {16843173, 16843551, 16844359, 2130968623, 2130968772};
    public static final int[] FontFamilyAttrs = {2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968745, 2130968746};
    public static final int[] FontFamilyFontAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968738, 2130968747, 2130968748,
            2130968749, 2130968938};
    public static final int[] GradientColorAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
            16844048, 16844049, 16844050, 16844051};
    public static final int[] GradientColorItemAttrs = {16843173, 16844052};
}

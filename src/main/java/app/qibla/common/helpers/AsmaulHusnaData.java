package app.qibla.common.helpers;

/**
 * Text keys of the 99 names in their fixed order: entry i is name i+1 ("en1", "ar1",
 * "meaning1" for the first).
 */
public class AsmaulHusnaData {
    public static final int count = 99;
    public static final String[] nameKeys = new String[count];
    public static final String[] arabicKeys = new String[count];
    public static final String[] meaningKeys = new String[count];

    static {
        for (int i = 0; i < count; i++) {
            nameKeys[i] = "en" + (i + 1);
            arabicKeys[i] = "ar" + (i + 1);
            meaningKeys[i] = "meaning" + (i + 1);
        }
    }
}

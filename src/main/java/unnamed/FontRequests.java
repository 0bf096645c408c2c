package unnamed;

/** The font specs a font resource can hold: a downloadable family, or font files in the APK. */
public final class FontRequests {

    public interface FontSpec {
    }

    /** A family fetched from a font provider (statusCode 0 = blocking fetch). */
    public static final class FontFamilyEntry implements FontSpec {
        private final FontRequest fonts;
        private final int statusCode;
        private final int timeout;
        private final String familyName;

        public FontFamilyEntry(FontRequest fonts, int statusCode, int timeout, String familyName) {
            this.fonts = fonts;
            this.statusCode = statusCode;
            this.timeout = timeout;
            this.familyName = familyName;
        }

        public FontRequest getFonts() {
            return this.fonts;
        }

        public int getStatusCode() {
            return this.statusCode;
        }

        public int getTimeout() {
            return this.timeout;
        }

        public String getFamilyName() {
            return this.familyName;
        }
    }

    /** Font files in the APK's resources: per file its resource id, name, weight and italic flag. */
    public static final class FontFileEntry implements FontSpec {
        public final int[] resourceIds;
        public final String[] fileNames;
        public final int[] weights;
        public final boolean[] italics;

        public FontFileEntry(int[] resourceIds, String[] fileNames, int[] weights, boolean[] italics) {
            this.resourceIds = resourceIds;
            this.fileNames = fileNames;
            this.weights = weights;
            this.italics = italics;
        }
    }
}

/*
 * Holds a cached file's details that cannot change after build, made through the nested Builder.
 * Each setter stores its value and returns the builder for chaining, and build copies the
 * builder's fields into a new instance. Fields never set stay null, and fileSize stays 0.
 */
package unnamed;

import android.net.Uri;

/** A file copied to the cache: its path, name, source URI, size and, if read, its bytes. */
public final class CachedFileInfo {

    public final String filePath;
    public final String fileName;
    public final Uri uri;
    public final long fileSize;
    /**
     * The array is stored by reference, not copied, so the builder's caller and every instance
     * built share it.
     */
    public final byte[] data;

    private CachedFileInfo(Builder builder) {
        this.filePath = builder.filePath;
        this.fileName = builder.fileName;
        this.uri = builder.uri;
        this.fileSize = builder.fileSize;
        this.data = builder.data;
    }

    public static final class Builder {
        private String filePath;
        private String fileName;
        private Uri uri;
        private long fileSize;
        private byte[] data;

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setFileSize(long fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new instance from the builder's current
         * values.
         */
        public CachedFileInfo build() {
            return new CachedFileInfo(this);
        }
    }
}

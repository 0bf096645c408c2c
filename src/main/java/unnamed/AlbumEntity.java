/*
 * Holds an album record that cannot change after construction: id, name, asset count, whether it
 * is the all-assets album, and a modification date. Fields are public and final, and the getters
 * just return them.
 */
package unnamed;

public final class AlbumEntity {

    public final String id;
    public final String name;
    public final int assetCount;
    public final boolean isAll;
    /**
     * Boxed, so it may be null, and callers must check it before unboxing.
     */
    public final Long modifiedDate;

    public AlbumEntity(String id, String name, int assetCount, boolean isAll, Long modifiedDate) {
        this.id = id;
        this.name = name;
        this.assetCount = assetCount;
        this.isAll = isAll;
        this.modifiedDate = modifiedDate;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getAssetCount() {
        return this.assetCount;
    }

    public boolean isAll() {
        return this.isAll;
    }

    public Long getModifiedDate() {
        return this.modifiedDate;
    }
}

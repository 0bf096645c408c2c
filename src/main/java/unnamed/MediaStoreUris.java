/*
 * convertType maps the plugin's asset type to a media store media type, and getUri takes that
 * media type plus a row id and gives a content URI in the matching external collection. Unknown
 * asset types become MEDIA_TYPE_NONE, which getUri sends to the general external files collection.
 * Example: asset type 2 with id 42 gives the external video collection URI with 42 appended.
 */
package unnamed;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

/** Content URIs of the media store for the asset types of the photo plugin (1 image, 2 video, 3 audio). */
public final class MediaStoreUris {

    /**
     * The class has no fields, so this one shared instance serves every caller.
     */
    public static final MediaStoreUris INSTANCE = new MediaStoreUris();

    /** The media store's media type for an asset type. */
    public final int convertType(int assetType) {
        switch (assetType) {
            case 1:
                return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            case 2:
                return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            case 3:
                return MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
            default:
                return MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
        }
    }

    public final Uri getUri(long id, int mediaType) {
        Uri base;
        switch (mediaType) {
            case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
                base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                break;
            case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                base = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                break;
            case MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO:
                base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                break;
            default:
                // Any other media type, including MEDIA_TYPE_NONE, falls back to the general files
                // table of the external volume.
                base = MediaStore.Files.getContentUri("external");
                break;
        }
        // The id is appended as the last path segment; no check is made that the row exists.
        return ContentUris.withAppendedId(base, id);
    }
}

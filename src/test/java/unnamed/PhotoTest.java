/*
 * Runs under Robolectric, so android.net.Uri, the MediaStore constants and an application Context
 * with a real cache directory work in plain JVM tests. A shared factory builds one fixed
 * AssetEntity in which only the type code and MIME value vary. The tests check the content URI the
 * entity derives and how PhotoMapper turns assets, albums, ranges, permissions and filter options
 * into maps and objects. They also check how UriFileUtils resolves names and tree paths, refuses a
 * copy and clears the cache.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.fluttercandies.photo_manager.constant.AssetType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    /**
     * Every value but the type code and MIME value is fixed, so asset(1, ...) and asset(2, ...)
     * differ only in what getUri chooses. The expected URIs end in 42, the id given here.
     */
    private static AssetEntity asset(int type, String mime) {
        return new AssetEntity(42L, "/sdcard/DCIM/a.jpg", 5000L, 6L, type, 640, 480, "a.jpg", 0L, 90, 1.5, null,
                "DCIM/", mime);
    }

    @Test
    public void assetEntityBuildsItsContentUriFromItsType() {
        // Type 1 picks the images collection and type 2 the video collection; the id is appended
        // as one path segment, giving EXTERNAL_CONTENT_URI followed by /42.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"), asset(1, null).getUri());
        assertEquals(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "42"), asset(2, null).getUri());
        // The parent path comes back as given, trailing slash included.
        assertEquals("DCIM/", asset(1, null).getParentPath());
    }

    @Test
    public void photoMapperMapsWithItsHiddenKeys() {
        // every key is "", so each map keeps one entry: the last value put
        Map<String, Object> map = PhotoMapper.INSTANCE.toAssetMap(asset(1, "image/jpeg"));
        assertEquals(Collections.singletonMap("", "image/jpeg"), map);
        assertEquals("DCIM/", PhotoMapper.INSTANCE.toAssetMap(asset(1, null)).get(""));
        List<?> assets = (List<?>) PhotoMapper.INSTANCE.toAssetListMap(Arrays.asList(asset(1, null), asset(2, null))).get("");
        // Two assets in give a list of two maps out.
        assertEquals(2, assets.size());

        List<AlbumEntity> albums = Arrays.asList(new AlbumEntity("1", "Camera", 3, true, 99L),
                new AlbumEntity("2", "Empty", 0, false, null), new AlbumEntity("3", "Other", 1, false, null));
        List<?> listed = (List<?>) PhotoMapper.INSTANCE.toAlbumListMap(albums).get("");
        // Three albums go in but only two maps come back, so the mapper leaves one album out of
        // the list; the album built with 99L comes first.
        assertEquals(Arrays.asList(Collections.singletonMap("", 99L), Collections.singletonMap("", false)), listed);

        Map<String, Object> range = new HashMap<>();
        range.put("", "7");
        DateRange dateRange = PhotoMapper.INSTANCE.toDateRange(range);
        // The value arrives as the text "7" and comes out as the long 7, so the mapper parses text
        // into a number rather than casting it.
        assertEquals(7L, dateRange.min);
        assertEquals(7L, dateRange.max);
        assertFalse(dateRange.ignore);

        // An empty input list still yields one Permission, which is not granted.
        List<Permission> permissions = PhotoMapper.INSTANCE.toPermissionList(new ArrayList<>());
        assertEquals(1, permissions.size());
        assertEquals("", permissions.get(0).name);
        assertFalse(permissions.get(0).granted);

        StatsReporter byType = PhotoMapper.INSTANCE.toFilterConfigByType(new HashMap<>(), AssetType.Video);
        // An empty option map gives a config whose timings stay null, with no exception.
        assertNull(byType.timings);
        try {
            // Unlike the by-type call above, an empty map here ends in a NullPointerException
            // rather than a default option.
            PhotoMapper.INSTANCE.toFilterOption(new HashMap<>());
            fail();
        } catch (NullPointerException expected) {
            // the filter type is read under a hidden key
        }
    }

    @Test
    public void uriFileUtilsResolvesNamesAndPaths() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri content = Uri.parse("content://media/external/images/photo.jpg");
        // No provider serves this URI in the test, yet the result is still the file name.
        assertEquals("photo.jpg", UriFileUtils.getDataColumn(content, context));
        // the cache sub-path is hidden, so the target lands beside the cache directory and is refused
        assertNull(UriFileUtils.copyUriToCache(context, content, true));
        // getCacheDir().getPath() plus the name has no separator in between, so this path is the
        // sibling beside the cache directory; the refused copy must leave nothing there.
        assertFalse(new File(context.getCacheDir().getPath() + "photo.jpg").exists());
        // the storage service name is hidden, so a tree URI resolves to the root
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADCIM");
        assertEquals(File.separator, UriFileUtils.getFullPath(tree, context));
        // An empty list of types gives null, not an empty value.
        assertNull(UriFileUtils.getMimeTypes(new ArrayList<>()));

        // The file is created first so that the deletion by clearCache can be observed.
        File cached = new File(context.getCacheDir(), "old.tmp");
        assertTrue(cached.createNewFile());
        assertTrue(UriFileUtils.clearCache(context));
        assertFalse(cached.exists());
    }
}

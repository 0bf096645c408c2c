/*
 * Translates between entity objects and plain key/value maps: assets and albums become maps or
 * lists of maps, and incoming maps are parsed into date ranges, filter options, filter
 * configuration and permission lists. All keys are strings produced at runtime by
 * Hb3d0e95d._se_v1. toFilterConfigByType picks a nested map keyed by the lower-cased asset type
 * name and delegates to toFilterConfig, returning a default StatsReporter when no such map exists.
 */
package unnamed;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.fluttercandies.photo_manager.constant.AssetType;
import com.fluttercandies.photo_manager.core.entity.filter.CommonFilterOption;
import com.fluttercandies.photo_manager.core.entity.filter.CustomOption;
import com.fluttercandies.photo_manager.core.entity.filter.FilterOption;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Conversion helpers between entity objects and plain maps.
 */
public final class PhotoMapper {
    public static final PhotoMapper INSTANCE = new PhotoMapper();

    public final Map<String, Object> toAssetMap(AssetEntity asset) {
        Preconditions.checkNotNullParameter(asset, Hb3d0e95d._se_v1("").intern());
        // A mutable map is needed because an entry may be added below; createDate is divided by
        // 1000 with integer division, e.g. 1500 becomes 1, while modifiedDate is passed through
        // unchanged.
        Map<String, Object> map = MapsKt.mutableMapOf(TuplesKt.to(Hb3d0e95d._se_v1("").intern(), String.valueOf(asset.getAssetId())),
                TuplesKt.to(Hb3d0e95d._se_v1("").intern(), asset.getCreateDate() / 1000), TuplesKt.to(Hb3d0e95d._se_v1("").intern(), asset.getHeight()),
                TuplesKt.to(Hb3d0e95d._se_v1("").intern(), asset.getModifiedDate()), TuplesKt.to(Hb3d0e95d._se_v1("").intern(), asset.getType()),
                TuplesKt.to(Hb3d0e95d._se_v1("").intern(), asset.getWidth()), TuplesKt.to(Hb3d0e95d._se_v1("").intern(), asset.getOrientation()),
                TuplesKt.to(Hb3d0e95d._se_v1("").intern(), asset.getDuration()), TuplesKt.to(Hb3d0e95d._se_v1("").intern(), asset.getLatitude()),
                TuplesKt.to(Hb3d0e95d._se_v1("").intern(), asset.getLongitude()), TuplesKt.to(Hb3d0e95d._se_v1("").intern(), asset.getTitle()),
                TuplesKt.to(Hb3d0e95d._se_v1("").intern(), asset.getParentPath()));
        // The mime type entry is added only when present, so the key is absent rather than mapped
        // to null.
        if (asset.getMimeType() != null) {
            map.put(Hb3d0e95d._se_v1("").intern(), asset.getMimeType());
        }
        return map;
    }

    public final Map<String, Object> toAssetListMap(List<AssetEntity> assetList) {
        Preconditions.checkNotNullParameter(assetList, Hb3d0e95d._se_v1("").intern());
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        for (AssetEntity it : assetList) {
            list.add(toAssetMap(it));
        }
        // Wraps the converted assets, in input order, under a single key.
        return MapsKt.mapOf(TuplesKt.to(Hb3d0e95d._se_v1("").intern(), list));
    }


    public final Map<String, Object> toAlbumListMap(List<AlbumEntity> albums) {
        Preconditions.checkNotNullParameter(albums, Hb3d0e95d._se_v1("").intern());
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        for (AlbumEntity album : albums) {
            // Albums with zero assets are left out of the result entirely.
            if (album.getAssetCount() == 0) continue;
            Map<String, Object> map = MapsKt.hashMapOf(TuplesKt.to(Hb3d0e95d._se_v1("").intern(), album.getId()),
                    TuplesKt.to(Hb3d0e95d._se_v1("").intern(), album.getName()), TuplesKt.to(Hb3d0e95d._se_v1("").intern(), album.getAssetCount()),
                    TuplesKt.to(Hb3d0e95d._se_v1("").intern(), album.isAll()));
            // The modified date is optional and, like the mime type, its key is omitted when the
            // value is null.
            if (album.getModifiedDate() != null) {
                Long modifiedDate = album.getModifiedDate();
                Preconditions.checkNotNull(modifiedDate);
                map.put(Hb3d0e95d._se_v1("").intern(), modifiedDate);
            }
            list.add(map);
        }
        return MapsKt.mapOf(TuplesKt.to(Hb3d0e95d._se_v1("").intern(), list));
    }


    public final DateRange toDateRange(Map<?, ?> map) {
        Preconditions.checkNotNullParameter(map, Hb3d0e95d._se_v1("").intern());
        // String.valueOf turns a missing key into "null", which Long.parseLong rejects with
        // NumberFormatException; numbers and numeric strings are both accepted.
        long min = Long.parseLong(String.valueOf(map.get(Hb3d0e95d._se_v1("").intern())));
        long max = Long.parseLong(String.valueOf(map.get(Hb3d0e95d._se_v1("").intern())));
        // Boolean.parseBoolean yields true only for "true" in any case, so a missing or malformed
        // value becomes false instead of failing.
        boolean ignore = Boolean.parseBoolean(String.valueOf(map.get(Hb3d0e95d._se_v1("").intern())));
        return new DateRange(min, max, ignore);
    }


    public final FilterOption toFilterOption(Map<?, ?> map) {
        Preconditions.checkNotNullParameter(map, Hb3d0e95d._se_v1("").intern());
        Object value = map.get(Hb3d0e95d._se_v1("").intern());
        Preconditions.checkNotNull(value, Hb3d0e95d._se_v1("").intern());
        // The type must be boxed as Integer; a Long or other type makes this cast throw
        // ClassCastException.
        int filterType = (Integer) value;
        value = map.get(Hb3d0e95d._se_v1("").intern());
        Preconditions.checkNotNull(value, Hb3d0e95d._se_v1("").intern());
        Map<?, ?> option = (Map<?, ?>) value;
        // Type 0 selects CommonFilterOption and 1 selects CustomOption, both built from the nested
        // option map; any other number throws IllegalStateException.
        switch (filterType) {
            case 0:
                return new CommonFilterOption(option);
            case 1:
                return new CustomOption(option);
            default:
                throw new IllegalStateException((Hb3d0e95d._se_v1("").intern() + filterType + Hb3d0e95d._se_v1("").intern()));
        }
    }


    public final StatsReporter toFilterConfig(Map<?, ?> map) {
        Object value;
        // Builds the configuration in three stages: a verbose flag, a nested counters map and a
        // nested timings map, each read value passing through Preconditions.checkNotNull before
        // its cast.
        StatsReporter filterConfig = new StatsReporter();
        value = map.get(Hb3d0e95d._se_v1("").intern());
        String booleanMessage = Hb3d0e95d._se_v1("").intern();
        Preconditions.checkNotNull(value, booleanMessage);
        filterConfig.setVerbose((Boolean) value);
        value = map.get(Hb3d0e95d._se_v1("").intern());
        String mapMessage = Hb3d0e95d._se_v1("").intern();
        Preconditions.checkNotNull(value, mapMessage);
        // A nested value that is not a Map makes this cast throw ClassCastException.
        Map<?, ?> countersMap = (Map<?, ?>) value;
        StatsReporter.Counters counters = new StatsReporter.Counters();
        value = countersMap.get(Hb3d0e95d._se_v1("").intern());
        String integerMessage = Hb3d0e95d._se_v1("").intern();
        Preconditions.checkNotNull(value, integerMessage);
        counters.setFirst((Integer) value);
        value = countersMap.get(Hb3d0e95d._se_v1("").intern());
        Preconditions.checkNotNull(value, integerMessage);
        counters.setSecond((Integer) value);
        value = countersMap.get(Hb3d0e95d._se_v1("").intern());
        Preconditions.checkNotNull(value, integerMessage);
        counters.setThird((Integer) value);
        value = countersMap.get(Hb3d0e95d._se_v1("").intern());
        Preconditions.checkNotNull(value, integerMessage);
        counters.setFourth((Integer) value);
        value = countersMap.get(Hb3d0e95d._se_v1("").intern());
        Preconditions.checkNotNull(value, booleanMessage);
        counters.setReady((Boolean) value);
        // Counters are attached only after all four integers and the ready flag have been read.
        filterConfig.setCounters(counters);
        value = map.get(Hb3d0e95d._se_v1("").intern());
        Preconditions.checkNotNull(value, mapMessage);
        Map<?, ?> timingsMap = (Map<?, ?>) value;
        StatsReporter.Timings timings = new StatsReporter.Timings();
        value = timingsMap.get(Hb3d0e95d._se_v1("").intern());
        Preconditions.checkNotNull(value, integerMessage);
        // Going through Number lets start and end arrive as Integer or Long, unlike the counters,
        // which must be Integer.
        timings.setStart(((Number) value).longValue());
        value = timingsMap.get(Hb3d0e95d._se_v1("").intern());
        Preconditions.checkNotNull(value, integerMessage);
        timings.setEnd(((Number) value).longValue());
        value = timingsMap.get(Hb3d0e95d._se_v1("").intern());
        Preconditions.checkNotNull(value, booleanMessage);
        timings.setDone((Boolean) value);
        filterConfig.setTimings(timings);
        return filterConfig;
    }


    public final List<Permission> toPermissionList(List<?> permissions) {
        Preconditions.checkNotNullParameter(permissions, Hb3d0e95d._se_v1("").intern());
        ArrayList<Permission> permissionList = new ArrayList<>();
        // An empty input does not give an empty result: it yields a single permission with a fixed
        // key and granted set to false.
        if (permissions.isEmpty()) {
            return ListUtils.listOf(new Permission[]{new Permission(Hb3d0e95d._se_v1("").intern(), false)});
        }
        Iterator iterator = permissions.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            Preconditions.checkNotNull(next, Hb3d0e95d._se_v1("").intern());
            Map map = (Map) next;
            Object typeValue = map.get(Hb3d0e95d._se_v1("").intern());
            Preconditions.checkNotNull(typeValue, Hb3d0e95d._se_v1("").intern());
            int type = (Integer) typeValue;
            Object grantedValue = map.get(Hb3d0e95d._se_v1("").intern());
            Preconditions.checkNotNull(grantedValue, Hb3d0e95d._se_v1("").intern());
            boolean granted = (Boolean) grantedValue;

            String key = null;
            // Only types 0 and 1 map to a key; any other type is skipped, so a non-empty input can
            // still produce an empty list.
            switch (type) {
                case 0:
                    key = Hb3d0e95d._se_v1("").intern();
                    break;
                case 1:
                    key = Hb3d0e95d._se_v1("").intern();
                    break;
                default:
                    break;
            }
            if (key != null) {
                permissionList.add(new Permission(key, granted));
            }
        }
        return permissionList;
    }


    public final StatsReporter toFilterConfigByType(Map<?, ?> map, AssetType assetType) {
        Preconditions.checkNotNullParameter(map, Hb3d0e95d._se_v1("").intern());
        Preconditions.checkNotNullParameter(assetType, Hb3d0e95d._se_v1("").intern());
        String key = assetType.name();
        // Locale.ROOT keeps the lower-casing independent of the device locale, so a name FOO
        // always looks up the key foo.
        String lowerCase = key.toLowerCase(Locale.ROOT);
        Preconditions.checkNotNullExpressionValue(lowerCase, Hb3d0e95d._se_v1("").intern());
        // If the key is missing or its value is not a Map, a freshly constructed StatsReporter is
        // returned instead of failing.
        if (map.containsKey(lowerCase)) {
            Object value = map.get(lowerCase);
            if (value instanceof Map) {
                return toFilterConfig((Map<?, ?>) value);
            }
        }
        return new StatsReporter();
    }
}

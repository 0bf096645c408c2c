package com.fluttercandies.photo_manager.core.entity.filter;

import java.util.Map;

/** Stand-in for the photo_manager plugin's filter option base (not served): keeps the Dart-side map. */
public abstract class FilterOption {

    public final Map<?, ?> map;

    protected FilterOption(Map<?, ?> map) {
        this.map = map;
    }
}

package com.fluttercandies.photo_manager.core.entity.filter;

import java.util.Map;

/** Stand-in for the photo_manager plugin's custom (SQL-like) filter option (not served). */
public class CustomOption extends FilterOption {

    public CustomOption(Map<?, ?> map) {
        super(map);
    }
}

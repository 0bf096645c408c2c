package com.fluttercandies.photo_manager.core.entity.filter;

import java.util.Map;

/** Stand-in for the photo_manager plugin's common filter option (not served). */
public class CommonFilterOption extends FilterOption {

    public CommonFilterOption(Map<?, ?> map) {
        super(map);
    }
}

/*
 * Merges two JSON documents, each holding a string array under the same decoded key, into one such
 * document that contains the set union of their strings. Identical inputs are returned unchanged.
 * Otherwise each non-empty input is parsed, its elements are pooled in a HashSet, and the pooled
 * values are written out as a new object.
 */
package com.huawei.hms.framework.network.grs.cache;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json array merger
 *
 */
public class JsonArrayMerger {
    public static String mergeJsonArrays(String first, String second) throws JSONException {
        // Equal strings skip parsing entirely, so identical inputs come back as they are, without
        // any JSON check.
        return !first.equals(second) ? unionJsonStringArrays(first, second) : first;
    }

    private static String unionJsonStringArrays(String first, String second) throws JSONException {
        String key = StringDecoder._se_v1("").intern();
        // The set drops duplicates, so ["a","b"] and ["b","c"] give three elements, in no
        // guaranteed order.
        HashSet hashSet = new HashSet();
        if (!TextUtils.isEmpty(first)) {
            JSONArray firstArray = new JSONObject(first).getJSONArray(key);
            for (int i = 0; i < firstArray.length(); i++) {
                hashSet.add(firstArray.getString(i));
            }
        }
        if (!TextUtils.isEmpty(second)) {
            JSONArray secondArray = new JSONObject(second).getJSONArray(key);
            for (int j = 0; j < secondArray.length(); j++) {
                hashSet.add(secondArray.getString(j));
            }
        }
        // Two empty inputs yield an empty string rather than an object holding an empty array.
        if (hashSet.isEmpty()) {
            return "";
        }
        JSONObject result = new JSONObject();
        JSONArray merged = new JSONArray();
        Iterator it = hashSet.iterator();
        while (it.hasNext()) {
            merged.put((String) it.next());
        }
        result.put(key, merged);
        return result.toString();
    }
}

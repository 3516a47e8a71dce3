/*
 * Orders JSONObjects by the string under key, ignoring case, in descending order; a failed lookup
 * leaves that value empty.
 */
package com.torbevik.oimenu.Base;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom JSONObject comparator on the string value of a key
 */
final class JsonKeyComparator implements Comparator<JSONObject> {
    final String key;

    JsonKeyComparator(String k) {
        key = k;
    }

    @Override
    public int compare(JSONObject a, JSONObject b) {
        String valA = "";
        String valB = "";

        try {
            valA = a.getString(key);
            valB = b.getString(key);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        // b is compared to a, so "Banana" sorts before "apple".
        return valB.toUpperCase().compareTo(valA.toUpperCase());
    }
}

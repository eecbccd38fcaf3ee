/*
 * Lookup wrapper over the config map. A null map becomes an empty one, so a missing config file
 * gives null lookups instead of failing.
 */
package com.game.usdk.model;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK参数（config_sdk.properties 中的键值）。
 */
public class GameUParams {

    private final Map<String, String> params;

    public GameUParams(Map<String, String> params) {
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    public boolean contains(String key) {
        return params.containsKey(key);
    }

    public String getString(String key) {
        return params.get(key);
    }

    /** A missing or non-numeric value gives 0. */
    public int getInt(String key) {
        try {
            // " 42 " gives 42. A missing key gives null, which throws on trim and falls to the
            // catch.
            return Integer.parseInt(params.get(key).trim());
        } catch (Exception e) {
            return 0;
        }
    }
}

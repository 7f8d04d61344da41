/*
 * HashMap whose toString renders its entries as JSON text through JSONObject, so a map holding a=1
 * prints {"a":1}.
 */
package com.ailk.common.data.impl;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 以JSON文本为toString结果的Map
 */
public class DataMap extends HashMap<String, Object> {

    @Override
    public String toString() {
        return new JSONObject(this).toString();
    }
}

/*
 * Turns a JSON reply into a list of maps, one per object in its data array. It returns null when
 * the reply reports failure or cannot be read, so callers cannot tell those two cases apart.
 */
package com.melbetec.hybrid.common.file.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * File Parser
 */
public class FileParser implements Parser {

    @Override
    public Object parse(String data) {
        List<Map<String, Object>> mList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            // getBoolean throws when success is missing or not a boolean, and the catch turns that
            // into null, the same result as success being false.
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                int count = jsonArray.length();
                JSONObject resultJson;
                Map<String, Object> mData;
                String key;
                for (int i = 0; i < count; i++) {
                    // Each element must be a JSON object; any other element type fails the cast,
                    // and the whole parse returns null rather than a partial list.
                    resultJson = (JSONObject) jsonArray.get(i);
                    mData = new HashMap<>();
                    Iterator<String> keySet = resultJson.keys();
                    while (keySet.hasNext()) {
                        key = keySet.next();
                        // Values are fetched with getString, so every map value is a String even
                        // though the map is typed as Object.
                        mData.put(key, resultJson.getString(key));
                    }
                    mList.add(mData);
                }
                // An empty data array yields an empty list, not null.
                return mList;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}

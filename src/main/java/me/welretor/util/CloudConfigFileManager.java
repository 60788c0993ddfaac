package me.welretor.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import me.welretor.bottombar.TabConfig;

/**
 * Reads the cloud config: the copy last downloaded into the app's files, else the one that ships
 * with the app in its assets.
 */
public class CloudConfigFileManager {
    private static final String CONFIG_FILE = "cloud_config.json";

    /**
     * Reads from storage on every call. Nothing is cached.
     */
    public static JSONObject getConfig(Context context) {
        File downloaded = context.getFileStreamPath(CONFIG_FILE);
        // The downloaded copy wins whenever it exists. If that copy is not valid JSON, this
        // throws, and the asset is not tried.
        try (InputStream in = downloaded.exists() ? new FileInputStream(downloaded) : context.getAssets().open(CONFIG_FILE)) {
            // "\\A" makes next() return the whole stream as one token. An empty file makes it
            // throw NoSuchElementException, which is not caught here.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Unreadable cloud config", e);
        }
    }

    /**
     * @return the app's items in the order of the config's grid, without listeners
     */
    public static List<TabConfig> getGridList(Context context) {
        List<TabConfig> gridList = new ArrayList<>();
        // The config must hold a "grid" array.
        JSONArray grid = getConfig(context).optJSONArray("grid");
        for (int i = 0; i < grid.length(); i++) {
            JSONObject item = grid.optJSONObject(i);
            // An item with no "icon" gets "" as its location, not null.
            gridList.add(new TabConfig(item.optString("title"), item.optString("url"), item.optString("icon"), 0,
                    TabConfig.IconType.valueOf(item.optString("iconType"))));
        }
        return gridList;
    }
}

/*
 * An immutable menu tab read from one JSON object of the rebranding config. SlidingMenuActivity
 * adds one options item per tab, using the tab's menu id and title.
 */
package com.syledor.tapatalkpro.byo;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One tab of the branded app's main menu.
 */
public class RebrandingTab implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String key;
    private final String title;
    private final String icon;
    private final int order;
    private final boolean flag;
    private final int menuId;

    public RebrandingTab(String key, String title, String icon, int order, boolean flag, int menuId) {
        this.key = key;
        this.title = title;
        this.icon = icon;
        this.order = order;
        this.flag = flag;
        this.menuId = menuId;
    }

    /**
     * An object without a key gives null.
     */
    public static RebrandingTab parse(JSONObject object) {
        String key = object.optString("key", "");
        if (key.isEmpty()) {
            return null;
        }
        // When a field is absent, the title falls back to the key, the icon to empty text, order
        // and menu_id to 0, and flag to false. So an object holding only key news gives title news
        // and menu id 0.
        return new RebrandingTab(key, object.optString("title", key), object.optString("icon", ""),
                object.optInt("order"), object.optBoolean("flag"), object.optInt("menu_id"));
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public int getMenuId() {
        return menuId;
    }
}

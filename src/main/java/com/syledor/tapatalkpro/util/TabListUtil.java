/*
 * Removes null tabs and any tab whose key was already seen, editing the list in place. The first
 * tab with each key wins, and the remaining tabs keep their order.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.byo.RebrandingTab;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Keeps a tab list clean: no null entries and no second tab with a key already listed.
 */
public class TabListUtil {
    public static void checkTabList(ArrayList<RebrandingTab> tabs) {
        if (tabs == null) {
            return;
        }
        HashSet<String> keys = new HashSet<>();
        Iterator<RebrandingTab> iterator = tabs.iterator();
        while (iterator.hasNext()) {
            RebrandingTab tab = iterator.next();
            // HashSet.add returns false for a key already present, which marks the duplicate; a
            // null key is kept once, like any other key.
            if (tab == null || !keys.add(tab.getKey())) {
                iterator.remove();
            }
        }
    }
}

/*
 * Holds the selectable preference tags parsed from the cached gene list, grouped by a sex value of
 * 1, 2 or 3 and merged into one ordered list. All data lives in static fields shared by every
 * instance. parseItems fills the three groups, and arrangeItems merges them into allItems with the
 * reader's current sex first and records the group sizes in countBySex. Each instance only sets
 * selection marks on the shared items. Data is loaded lazily from GeneListHandler's cache the
 * first time allItems is needed, and the merged order is rebuilt when AutoPayUtil's reading sex
 * changes.
 */
package com.qq.reader.module.feed.mypreference;

import android.content.Context;

import com.qq.reader.common.utils.AutoPayUtil;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreferenceItems {
    /**
     * Merged list in group order; null until the first successful arrangeItems. The selected flags
     * on its items are shared by all instances.
     */
    public static List<PreferenceItem> allItems = null;
    /**
     * Set while a parse runs; a call that finds it set returns false without parsing.
     */
    private static boolean parsing = false;
    /**
     * Reading sex used by the last arrangeItems; the constructor compares it with the current
     * value to decide whether to reorder.
     */
    private static int currentSex;
    /**
     * Insertion order matches the order of the groups in allItems, so iterating it gives each
     * group's sex key and size in that sequence.
     */
    public static LinkedHashMap<Integer, Integer> countBySex = new LinkedHashMap<>();
    public static List<PreferenceItem> maleItems = null;
    public static List<PreferenceItem> femaleItems = null;
    public static List<PreferenceItem> otherItems = null;

    public static class PreferenceItem {
        public String name;
        public long id;
        public int sex;
        public String url;
        public boolean selected = false;

        PreferenceItem(String name, long id, int sex, String url) {
            this.name = name;
            this.id = id;
            this.sex = sex;
            this.url = url;
        }

        public String getIdString() {
            return String.valueOf(this.id);
        }
    }

    /**
     * Loads from the cache only when nothing has been arranged yet; otherwise reorders, reusing
     * the parsed groups, only if the reading sex changed. Selection marks are then reset from
     * selectedIds, overwriting marks that another instance set on the same shared items.
     */
    public PreferenceItems(Context ctx, List<Long> selectedIds) {
        if (allItems == null) {
            loadFromCache();
        } else if (currentSex != AutoPayUtil.getReadingSex()) {
            arrangeItems();
        }
        markSelected(selectedIds);
    }

    /**
     * Each item ends up selected exactly when its id is in ids; a null list clears all marks.
     */
    public void markSelected(List<Long> ids) {
        for (int i = 0; allItems != null && i < allItems.size(); i++) {
            allItems.get(i).selected = containsId(ids, allItems.get(i).id);
        }
    }

    /**
     * Assumes allItems was built; it stays null when the cache holds no list.
     */
    public PreferenceItem getItem(int i) {
        return allItems.get(i);
    }

    public int size() {
        return allItems.size();
    }

    private boolean containsId(List<Long> tags, long id) {
        return tags != null ? tags.contains(Long.valueOf(id)) : false;
    }

    /**
     * Collects the ids, as strings, of the selected items rather than their name field, in
     * allItems order.
     */
    public ArrayList<String> getSelectedNames() {
        ArrayList<String> names = new ArrayList();
        for (int i = 0; allItems != null && i < allItems.size(); i++) {
            if (allItems.get(i).selected) {
                names.add(allItems.get(i).getIdString());
            }
        }
        return names;
    }

    public ArrayList<String> getSelectedNameList() {
        return getSelectedNames();
    }

    public int countSelected() {
        int count = 0;
        for (int i = 0; allItems != null && i < allItems.size(); i++) {
            if (allItems.get(i).selected) {
                count++;
            }
        }
        return count;
    }

    public static String getUrlById(String id) {
        if (allItems == null) {
            loadFromCache();
        }
        // findItemById returns null for an id that no loaded item has.
        PreferenceItem item = findItemById(id);
        return item == null ? null : item.url;
    }

    /**
     * Matches by the decimal string of the id, so "12" finds id 12 but "012" finds nothing. If
     * loading left allItems null, the resulting exception is caught and null is returned.
     */
    public static PreferenceItem findItemById(String id) {
        int i = 0;
        if (allItems == null) {
            loadFromCache();
        }
        try {
            while (i < allItems.size()) {
                PreferenceItem item = allItems.get(i);
                if (item.getIdString().equals(id)) {
                    return item;
                }
                i++;
            }
            return null;
        } catch (Exception e) {
            Log.printErrStackTrace("PreferenceItems", e, null, null);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses the cached reply if there is one; with no cache entry, allItems stays null.
     */
    private static void loadFromCache() {
        try {
            String itemString = GeneListHandler.getInstance().getCachedGeneList();
            if (itemString != null) {
                parseItems(itemString);
            }
        } catch (Exception e) {
            Log.printErrStackTrace("PreferenceItems", e, null, null);
            e.printStackTrace();
        }
    }

    /** Returns true when the parsed list holds no items. */
    public static boolean parseItems(String itemString) {
        // Checked outside and again inside the lock, so a call made during another parse returns
        // false at once instead of waiting.
        if (!parsing) {
            synchronized (PreferenceItems.class) {
                if (!parsing) {
                    parsing = true;
                    // Kept so the previous groups can be restored when parsing throws; allItems is
                    // then left as it was, since arrangeItems is not reached.
                    List<PreferenceItem> oldMaleItems = maleItems;
                    List<PreferenceItem> oldFemaleItems = femaleItems;
                    List<PreferenceItem> oldOtherItems = otherItems;
                    maleItems = new ArrayList();
                    femaleItems = new ArrayList();
                    otherItems = new ArrayList();
                    int i;
                    try {
                        // A reply without a tags array gives null here, and the length() call then
                        // throws, which takes the restore path.
                        JSONArray items = new JSONObject(itemString).optJSONArray("tags");
                        for (i = 0; i < items.length(); i++) {
                            JSONObject item = items.optJSONObject(i);
                            if (item != null) {
                                String name = item.optString("name");
                                long id = item.optLong("id");
                                int sex = item.optInt("sex");
                                String url = item.optString("url");
                                PreferenceItem preferenceItem = new PreferenceItem(name, id, sex, url);
                                // Entries with any other sex value are dropped.
                                if (sex == 1) {
                                    maleItems.add(preferenceItem);
                                } else if (sex == 2) {
                                    femaleItems.add(preferenceItem);
                                } else if (sex == 3) {
                                    otherItems.add(preferenceItem);
                                }
                            }
                        }
                        arrangeItems();
                        return maleItems.size() <= 0 && femaleItems.size() <= 0 && otherItems.size() <= 0;
                    } catch (Exception e) {
                        maleItems = oldMaleItems;
                        femaleItems = oldFemaleItems;
                        otherItems = oldOtherItems;
                        Log.printErrStackTrace("PreferenceItems", e, null, null);
                        e.printStackTrace();
                    } finally {
                        parsing = false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Orders the groups as the reader's sex first, then group 3, then the remaining sex. Example:
     * sex 2 with 4 male, 3 female and 2 other gives countBySex {2=3, 3=2, 1=4} and allItems
     * indices 0–2 female, 3–4 other, 5–8 male. Any sex other than 1 or 2 puts group 3 first.
     * allItems becomes a new list, so items keep their selected flags, but references to the old
     * list keep the old order.
     */
    private static void arrangeItems() {
        currentSex = AutoPayUtil.getReadingSex();
        countBySex.clear();
        allItems = new ArrayList();
        if (currentSex == 1) {
            countBySex.put(Integer.valueOf(1), Integer.valueOf(maleItems.size()));
            countBySex.put(Integer.valueOf(3), Integer.valueOf(otherItems.size()));
            countBySex.put(Integer.valueOf(2), Integer.valueOf(femaleItems.size()));
            allItems.addAll(maleItems);
            allItems.addAll(otherItems);
            allItems.addAll(femaleItems);
        } else if (currentSex == 2) {
            countBySex.put(Integer.valueOf(2), Integer.valueOf(femaleItems.size()));
            countBySex.put(Integer.valueOf(3), Integer.valueOf(otherItems.size()));
            countBySex.put(Integer.valueOf(1), Integer.valueOf(maleItems.size()));
            allItems.addAll(femaleItems);
            allItems.addAll(otherItems);
            allItems.addAll(maleItems);
        } else {
            countBySex.put(Integer.valueOf(3), Integer.valueOf(otherItems.size()));
            countBySex.put(Integer.valueOf(1), Integer.valueOf(maleItems.size()));
            countBySex.put(Integer.valueOf(2), Integer.valueOf(femaleItems.size()));
            allItems.addAll(otherItems);
            allItems.addAll(maleItems);
            allItems.addAll(femaleItems);
        }
    }
}

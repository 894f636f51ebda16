package com.qq.reader.module.bookstore.search;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter data that comes with search results: sections of groups of items (id, name). The
 * third section holds the classify and label groups of the filter panel.
 */
public class SearchTabInfo {
    public List<SearchTabSection> sections = new ArrayList<SearchTabSection>();

    public static class SearchTabSection {
        public String name;
        public List<SearchTabGroup> groups = new ArrayList<SearchTabGroup>();
    }

    public static class SearchTabGroup {
        public String name;
        public List<SearchTabItem> items = new ArrayList<SearchTabItem>();
    }

    public static class SearchTabItem {
        public int id;
        public String name;
    }
}

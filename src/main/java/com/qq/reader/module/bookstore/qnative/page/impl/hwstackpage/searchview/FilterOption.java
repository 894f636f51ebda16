package com.qq.reader.module.bookstore.qnative.page.impl.hwstackpage.searchview;

/**
 * One option of a filter row: the id sent to the server (-1: no restriction), its name and
 * whether it is the row's selected one at the start.
 */
public class FilterOption {
    private final int id;
    private final String name;
    private final boolean selected;

    public FilterOption(int id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }
}

/*
 * Holds a reward's type, name, count and multiple as plain fields, each with a getter and a
 * setter; nothing here checks or combines them.
 */
package com.qq.reader.module.readday;

/**
 * One reward of the reading-day event: its type, name, count and multiple.
 */
public class RewardItem {
    /**
     * The numbers start at 0 and the name at null until set.
     */
    private int type;
    private String name;
    private int count;
    private int multiple;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }
}

package com.qq.reader.module.bookstore.dataprovider.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

/**
 * One element of a card. type: 1 third-party ad, 2 image, 3 colour block with title and text;
 * qurl is opened on a click.
 */
public class DataItemElement extends BaseGsonBean {
    private int id;
    private int type;
    private String[] img;
    private String title;
    private String content;
    private String qurl;
    private String author;
    private String category;
    /**
     * "1" when the book is finished.
     */
    private String finished;
    private String wordCount;
    private String lable;
    /**
     * 1 for a boys' book, else a girls' book; picks the tag colour.
     */
    private int itemSex;
    private String hotValue;
    private String hotUnit;
    /**
     * Where the item comes from, reported with its clicks and exposures.
     */
    private NamedBean statParam;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String[] getImg() {
        return img;
    }

    public void setImg(String[] img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQurl() {
        return qurl;
    }

    public String getAuthor() {
        return author;
    }

    public String getCategory() {
        return category;
    }

    public String getFinished() {
        return finished;
    }

    public String getWordCount() {
        return wordCount;
    }

    public String getLable() {
        return lable;
    }

    public int getItemSex() {
        return itemSex;
    }

    public String getHotValue() {
        return hotValue;
    }

    public String getHotUnit() {
        return hotUnit;
    }

    public NamedBean getStatParam() {
        return statParam;
    }
}

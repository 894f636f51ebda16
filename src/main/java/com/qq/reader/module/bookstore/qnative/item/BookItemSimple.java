/*
 * Book entry whose parsing is exactly the inherited BaseBookItem parsing.
 */
package com.qq.reader.module.bookstore.qnative.item;

import org.json.JSONObject;

public class BookItemSimple extends BaseBookItem {

    @Override
    public void parseData(JSONObject jsonObject) {
        super.parseData(jsonObject);
    }
}

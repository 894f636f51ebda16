/*
 * Book entry that adds nothing to the inherited BaseBookItem JSON parsing.
 */
package com.qq.reader.module.bookstore.qnative.item;

import org.json.JSONObject;

public class BookItemDefault extends BaseBookItem {


    @Override
    public void parseData(JSONObject jsonObject) {
        super.parseData(jsonObject);
    }

}

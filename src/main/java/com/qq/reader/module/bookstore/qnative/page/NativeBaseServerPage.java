/*
 * Base for pages whose content is the raw server JSON. setJsonData keeps both the parsed object
 * and its string form; serialize writes that string as UTF-8 bytes, and contentHash derives a
 * number from it. Pages are always cacheable, expire once their expire time is reached, and load
 * through a LoadNativePageDataTask bound to the application context.
 */
package com.qq.reader.module.bookstore.qnative.page;

import com.qq.reader.ReaderApplication;
import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;
import com.qq.reader.module.bookstore.qnative.storage.task.BaseNativeDataTask;
import com.qq.reader.module.bookstore.qnative.storage.task.LoadNativePageDataTask;
import com.tencent.mars.xlog.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONObject;

public abstract class NativeBaseServerPage extends NativePage2 {

    @Override
    public void copyFrom(NativePage2 page) {
        super.copyFrom(page);
        // The cast assumes the source page is also a NativeBaseServerPage; any other NativePage2
        // throws ClassCastException here.
        pageKey = ((NativeBaseServerPage) page).pageKey;
    }

    @Override
    public String getPageKey() {
        return pageKey;
    }

    @Override
    public boolean isExpired() {
        // An expire time equal to the current millisecond already counts as expired.
        return getExpireTime() <= System.currentTimeMillis();
    }

    /**
     * 是否可缓存
     *
     * @return
     */
    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public void setParam(String param) {

    }

    @Override
    public String[] buildCardKeys(List<BookstoreCard> caches) {
        return new String[]{""};
    }

    /**
     * 创建一个数据加载任务
     *
     * @return
     */
    @Override
    public BaseNativeDataTask createLoadTask() {
        return new LoadNativePageDataTask(
                ReaderApplication.getInstance().getApplicationContext(),
                this);
    }

    /**
     * 直接设置服务器返回的json数据，在这里需要浅拷贝，保存一下
     *
     * @param json 服务器返回数据
     */
    @Override
    public void setJsonData(JSONObject json) {
        cards.clear();
        cardMap.clear();
        // json must be non-null, since toString() is called on it. The stored string is what
        // serialize and contentHash later read.
        jsonString = json.toString();
        pageJson = json;
    }

    public int contentHash() {
        // Yields -1 while no JSON has been set, otherwise the string's hash.
        return jsonString != null && jsonString.length() >= 0 ? jsonString.hashCode() : -1;
    }

    @Override
    public void serialize(OutputStream os) {
        // Nothing is written before setJsonData has run. Write failures are logged and printed,
        // not rethrown, so callers cannot tell a failed write from a successful one.
        if (jsonString != null) {
            try {
                os.write(jsonString.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Log.printErrStackTrace("NativeBaseServerPage", e, null, null);
                e.printStackTrace();
            } catch (IOException e) {
                Log.printErrStackTrace("NativeBaseServerPage", e, null, null);
                e.printStackTrace();
            }
        }

    }
}

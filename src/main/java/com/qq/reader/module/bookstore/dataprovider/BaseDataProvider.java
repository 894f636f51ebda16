/*
 * Loads one page of data. A subclass builds the request URL from the request bean, a
 * ReaderDataTask created by createTask carries the provider, and fillData parses the raw response
 * string into the response bean type given as the subclass's second generic argument. The parsed
 * bean's expireTime drives isExpired. The provider also keeps the list of data items built from
 * the response and passes scroll visibility to them.
 */
package com.qq.reader.module.bookstore.dataprovider;

import android.util.Log;

import com.qq.reader.common.json.JsonUtil;
import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.task.ReaderDataTask;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 数据Provider
 * BaseDataProvider 持有一组 BaseDataItem
 */
public abstract class BaseDataProvider<Q extends BaseProviderRequestBean, P extends BaseProviderResponseBean> {

    /**
     * 请求参数
     */
    protected Q request = null;

    /**
     * 请求URL
     */
    private String requestUrl;

    protected P response;

    /**
     * 原始响应数据
     */
    protected String rawData;

    protected int  timeout    = 1000;

    /**
     * 毫秒级过期时间戳
     */
    protected long expireTime = 0;

    /**
     * Provider 由多个 DataItem 构成
     */
    protected List<BaseDataItem> dataItems = new CopyOnWriteArrayList<>();

    /**
     * 持有一个页面的弱引用
     */
    private WeakReference<BookstoreCardHost> activityRef = null;


    public BaseDataProvider(Q request, BookstoreCardHost activity) {
        this.request = request;
        this.activityRef = new WeakReference<>(activity);
    }

    public ReaderDataTask createTask() {
        return new ReaderDataTask(this);
    }

    public boolean isExpired() {
        // With the default expireTime of 0, a provider counts as expired until fillData or
        // setExpireTime sets a future time; a time equal to now already counts as expired.
        return getExpireTime() <= System.currentTimeMillis();
    }

    /**
     * 获取过期时间
     * expireTime 除以 1000 为 秒级时间戳
     */
    private long getExpireTime() {
        return expireTime;
    }

    /**
     * 设置过期时间
     * expireTime 除以 1000 为 秒级时间戳
     */
    public void setExpireTime(long time) {
        expireTime = time;
    }

    /**
     * 设置超时时间
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * 获取Response对象
     */
    public P getResponse() {
        return response;
    }

    /**
     * 获取原始数据
     */
    public String getRawData() {
        return rawData;
    }

    /**
     * 构建URL
     */
    public abstract String buildUrl(Q request);

    /**
     * 获取URL
     */
    public String getRequestUrl() {
        // The URL is rebuilt from the current request on every call, and a null result becomes an
        // empty string so callers never get null.
        requestUrl = buildUrl(request);
        if (requestUrl == null) {
            requestUrl = "";
        }
        return requestUrl;
    }

    public List<BaseDataItem> getDataItems() {
        return dataItems;
    }

    public BookstoreCardHost getActivity() {
        return activityRef.get();
    }

    /**
     * 对数据进行填充
     */
    public void fillData(String response) {
        rawData = response;
        Type dataType = getDataType();
        // Without a resolvable response type nothing is parsed, and response and expireTime keep
        // their earlier values; rawData is still replaced.
        if (dataType == null) {
            Log.e("ReaderBaseDataProvider", "fillData: type为空, 检查ReaderBaseDataProvider子类是否指定泛型类型");
            return;
        }
        try {
            // If parsing throws, response keeps its old value; if it yields null, reading
            // expireTime throws and is caught, leaving response null and expireTime unchanged.
            this.response = (P) JsonUtil.fromJsonType(response, dataType);
            setExpireTime(this.response.expireTime);
        } catch (Exception e) {
            Log.e("ReaderBaseDataProvider", "fillData: GSON 解析失败!!!!!");
            e.printStackTrace();
        }
    }

    /**
     * 获取数据类型（第二个泛型参数）
     */
    private Type getDataType() {
        try {
            // Reads the generic superclass of the runtime class, so the type is found only when
            // that direct superclass carries the type arguments: for a subclass declared as
            // extending BaseDataProvider<ReqBean, RespBean>, index 1 gives RespBean. A superclass
            // that is not parameterized fails the cast, which is caught and yields null.
            Type     superClass   = getClass().getGenericSuperclass();
            Type     type         = null;
            if (superClass != null) {
                Type[] typeArgument = ((ParameterizedType) superClass).getActualTypeArguments();

                if (typeArgument == null || typeArgument.length <= 1) {
                    return null;
                }
                type = typeArgument[1];
            }
            return type;
        } catch (Exception e) {
            Log.e("ReaderBaseDataProvider", "getDataType: 类型获取失败");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 让 DataItem 处理自己的数据曝光
     * list 为空时不处理；不处理曝光时分发给全体数据

     * @param firstVisibleItemPosition 第一个可见
     * @param lastVisibleItemPosition  最后一个可见
     * @param isVisibleToUser          是否可见
     * @param exposed                 是否处理曝光
     */
    public void dispatchUserVisibleHint(List<BaseDataItem> list, int firstVisibleItemPosition, int lastVisibleItemPosition, boolean isVisibleToUser, boolean exposed) {
        if (list != null) {
            // When exposure is handled, the caller's list is used; otherwise the provider's own
            // items get the hint, but only if a non-null list was passed, so a null list does
            // nothing in either case.
            if (exposed) {
                for (BaseDataItem dataItem : list) {
                    dataItem.setUserVisibleHint2(firstVisibleItemPosition, lastVisibleItemPosition, isVisibleToUser, exposed);
                }
            } else if (dataItems != null) {
                for (BaseDataItem dataItem : dataItems) {
                    dataItem.setUserVisibleHint2(firstVisibleItemPosition, lastVisibleItemPosition, isVisibleToUser, exposed);
                }
            }
        }
    }
}

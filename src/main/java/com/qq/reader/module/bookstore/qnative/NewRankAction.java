/*
 * Builds the request URL for the ranking page. It starts from NEW_RANK_URL, appends the caller's
 * common query string, and then adds parameters chosen by the NEW_RANK_URL_FLAG bundle entry. The
 * rank list and ten-year list add a rank preference. The book list adds group, column and paging
 * parameters.
 */
package com.qq.reader.module.bookstore.qnative;

import android.os.Bundle;
import android.text.TextUtils;

import com.qq.reader.common.utils.UrlConstants;
import com.tencent.mars.xlog.Log;

public class NewRankAction extends BaseAction {

    /**
     * Public static fields shared by every instance and any caller. buildUrl reads none of them.
     */
    public static int rankBoyOne = 0;
    public static int rankBoyTwo = 0;
    public static int rankBoyThree = 0;

    public static boolean flagOne = false;
    public static boolean flagTwo = false;
    public static boolean flagThree = false;
    public static String defaultRankFlag = "rank_boy";
    public static int rankStart = 1;
    public static int rankOffset = 0;

    public NewRankAction(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String buildUrl(String commonUrl) {
        StringBuilder urlBuilder = new StringBuilder(UrlConstants.NEW_RANK_URL);
        urlBuilder.append(commonUrl);
        // If the flag is missing, empty or unrecognized, the URL is just the base URL followed by
        // commonUrl.
        String requestFlag = bundle.getString("NEW_RANK_URL_FLAG");
        if (!TextUtils.isEmpty(requestFlag)) {
            // "rank_list" and "tenyear_list" append the same rankPrefer parameter, taken from
            // NEW_RANK_FLAG.
            if (requestFlag.equals("rank_list")) {
                String rankFlag = bundle.getString("NEW_RANK_FLAG");
                if (!TextUtils.isEmpty(rankFlag)) {
                    urlBuilder.append("&rankPrefer=");
                    urlBuilder.append(rankFlag);
                }
            } else if (requestFlag.equals("book_list")) {
                String groupId = bundle.getString("NEW_RANK_ACTION_GROUP_ID");
                if (!TextUtils.isEmpty(groupId)) {
                    urlBuilder.append("&groupId=");
                    urlBuilder.append(groupId);
                }
                String columnId = bundle.getString("NEW_RANK_ACTION_COLUMN_ID");
                if (!TextUtils.isEmpty(columnId)) {
                    urlBuilder.append("&columnId=");
                    urlBuilder.append(columnId);
                }
                // pageNo defaults to 1 when absent, and a non-positive value is left out. For
                // example, with groupId "g", no columnId and no pageNo, this branch appends
                // "&groupId=g&pageNo=1&pageSize=20".
                int page = bundle.getInt("pageNo", 1);
                if (page > 0) {
                    urlBuilder.append("&pageNo=");
                    urlBuilder.append(page);
                }
                urlBuilder.append("&pageSize=");
                urlBuilder.append(20);
            }else if (requestFlag.equals("tenyear_list")) {
                String rankFlag = bundle.getString("NEW_RANK_FLAG");
                if (!TextUtils.isEmpty(rankFlag)) {
                    urlBuilder.append("&rankPrefer=");
                    urlBuilder.append(rankFlag);
                }
            }
        }

        String url =  urlBuilder.toString();
        Log.d("NewRankAction", "url " + url);


        return url;

    }
}

/*
 * Builds the reading-gene request URL once, when the task is made, from the uin stored in
 * preferences, URL-encoded; the base task sends it when run.
 */
package com.qq.reader.common.readertask.protocol;

import android.net.Uri;

import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

/**
 * Fetches the signed-in user's reading gene ({"code","sex","gtype","tags":[{"tag","tagName"}]}).
 */
public class QueryUserReadGeneTask extends ReaderProtocolTask {

    public QueryUserReadGeneTask(ConnectionListener listener) {
        super(listener);
        // The uin is read at construction, not at run, so the URL holds whoever was stored then.
        setUrl(UrlConstants.USER_READ_GENE_URL + "uid=" + Uri.encode(AutoPayUtil.getLoginUin()));
    }
}

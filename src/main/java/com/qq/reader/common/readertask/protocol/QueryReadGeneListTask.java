package com.qq.reader.common.readertask.protocol;

import android.net.Uri;

import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

/**
 * Fetches every reading gene tag the user can pick ({"code","version","tags":[{"id","name","sex",
 * "url"}]}); version is the list's version held in the cache.
 */
public class QueryReadGeneListTask extends ReaderProtocolTask {

    public QueryReadGeneListTask(ConnectionListener listener, String version) {
        super(listener);
        setUrl(UrlConstants.READ_GENE_LIST_URL + "version=" + Uri.encode(version));
    }
}

/*
 * Logs an analytics event each time the end-line overlay for layer 105 applies a page.
 * onLayoutChanged stores the latest page tag and layout buffer, and applyItem sends event_XB559
 * with that tag as ext2 and the current page number as ext3. The view is inflated hidden.
 */
package com.qq.reader.module.readpage.layer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dravovel.nyb.R;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.module.readpage.ReadPageOverlay;
import com.qq.reader.readengine.kernel.engine.PageItem;
import com.qq.reader.readengine.kernel.engine.PageLayoutBuffer;

import java.util.HashMap;
import java.util.Map;

public class EndLineLayer extends ReadPageOverlay {
    private String pageTag;
    private PageLayoutBuffer pageInfo;

    public EndLineLayer(Context context) {
        pageView = LayoutInflater.from(context).inflate(R.layout.readerpage_end_line_layer, null);
        pageView.setVisibility(View.GONE);
    }

    @Override
    public void onLayoutChanged(PageLayoutBuffer pageLayoutBuffer, String pageTag) {
        super.onLayoutChanged(pageLayoutBuffer, pageTag);
        // Stored because applyItem only receives the page item, yet the event needs the tag and
        // page number.
        this.pageTag = pageTag;
        this.pageInfo = pageLayoutBuffer;
    }

    @Override
    protected boolean canShow(int layerId) {
        return layerId == 105;
    }

    @Override
    protected void applyItem(PageItem item) {
        // No event is sent until onLayoutChanged has supplied a layout buffer.
        if(pageView != null && pageInfo != null)
        {
            Map<String,String> params = new HashMap<String, String>();
            params.put("ext2",pageTag);
            params.put("ext3", String.valueOf(pageInfo.getCurrentPage()));
            EventMonitor.onEvent("event_XB559", params);
        }
    }

}

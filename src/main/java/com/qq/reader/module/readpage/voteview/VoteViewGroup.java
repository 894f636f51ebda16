package com.qq.reader.module.readpage.voteview;

import com.qq.reader.common.utils.ResourceUtil;

/**
 * The vote card shown on a reading page.
 */
public class VoteViewGroup {

    /**
     * The height of the card in pixels.
     */
    public static final int DEFAULT_HEIGHT = ResourceUtil.dip2px(120F);

    /**
     * Told when a layer with its view has been laid out on the page.
     */
    public interface OnLayerAttachListener {
        void onLayerAttached(android.view.View view);
    }
}

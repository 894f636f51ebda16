/*
 * Shows the editor at the head of the editors' page: parseData keeps the name, icon url and intro,
 * and attachView puts them into the layout's name, intro and icon views.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;

import org.json.JSONObject;

/**
 * The editor at the head of the editors' page: the "editor" object's "name", "icon" and "intro".
 */
public class VirtualRecommendEditorInfoCard extends BookstoreCard {

    private String name;
    private String icon;
    private String intro;

    /**
     * A fixed card id is used, and the page's event listener is taken at construction, so the page
     * must already have one.
     */
    public VirtualRecommendEditorInfoCard(NativePage2 page, int cornersType) {
        super("VirtualRecommendEditorInfoCard");
        setCornersType(cornersType);
        setEventListener(page.getEventListener());
    }

    /**
     * Missing keys become "", so the card is accepted only when "name" is not empty.
     */
    @Override
    protected boolean parseData(JSONObject json) throws Exception {
        name = json.optString("name");
        icon = json.optString("icon");
        intro = json.optString("intro");
        return name.length() > 0;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.virtual_recommend_editor_info;
    }

    @Override
    public void attachView() {
        ((TextView) getRootView().findViewById(R.id.editor_info_name)).setText(name);
        ((TextView) getRootView().findViewById(R.id.editor_info_intro)).setText(intro);
        // The icon url is loaded asynchronously into the icon view with the local store image
        // options.
        ImageLoader.getInstance().displayImage(icon,
                (ImageView) getRootView().findViewById(R.id.editor_info_icon),
                ImageLoaderHelper.getLocalstoreImageOptions(), 1);
    }
}

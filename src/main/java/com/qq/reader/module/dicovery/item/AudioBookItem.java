/*
 * Holds one audio book row. parseData copies the JSON fields into public fields and fills a
 * display model, bindView hands that model to the data-binding layout, and dispatchEvent either
 * opens the book by its media id or defers to the listener. Opening the book also logs an event
 * whose category comes from typeCode, which the constructor parses from the card's action id.
 */
package com.qq.reader.module.dicovery.item;

import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.view.View;

import com.dravovel.nyb.R;
import com.qq.reader.binding.LocalStoreCardAudioRightBinding;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ConvertUtil;
import com.qq.reader.common.utils.JumpUtils;
import com.qq.reader.common.utils.ListModels;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.module.bookstore.qnative.item.BaseStoreItemHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AudioBookItem extends BaseStoreItemHolder {

    public int typeCode;
    public int bid;
    public String audioName;
    public String intro;
    public long playCount;
    public String anchor;

    /**
     * Stays at -1 until parseData runs, and any value not above zero makes dispatchEvent defer to
     * the listener instead of jumping.
     */
    private long mediaBookId = -1;
    private ListModels.EmptyDetailInfo uiInfo = new ListModels.EmptyDetailInfo();

    public AudioBookItem(String typeCode) {
        // Null or empty text leaves typeCode at 0, and non-numeric text makes Integer.valueOf
        // throw NumberFormatException out of the constructor.
        if (!TextUtils.isEmpty(typeCode)) {
            this.typeCode = Integer.valueOf(typeCode);
        }
    }

    @Override
    public void bindView(View target, int pos, String pageName) {
        LocalStoreCardAudioRightBinding binding = DataBindingUtil.bind(target);
        binding.setItem(uiInfo);
        binding.executePendingBindings();

    }

    @Override
    public void parseData(JSONObject obj) {
        anchor = obj.optString("anchor");
        audioName = obj.optString("audioName", "");
        intro = obj.optString("intro");
        bid = obj.optInt("bid");
        // A missing "num" reads as empty text and gives a count of 0, while non-numeric text makes
        // Long.valueOf throw NumberFormatException out of parseData.
        if (!TextUtils.isEmpty(obj.optString("num"))) {
            playCount = Long.valueOf(obj.optString("num"));
        } else {
            playCount = 0L;
        }
        // optLong yields 0 when the key is missing, so such a row routes clicks to the listener
        // rather than opening a book.
        mediaBookId = obj.optLong("mediaBookId");
        uiInfo.setTitle(audioName);
        uiInfo.setSubtitle(anchor);
        uiInfo.setDescription(intro);
        uiInfo.setCover(CommonUtility.getCoverUrlByDensity(bid));
        // With a count of zero the play label and its visibility are never set, so the model keeps
        // whatever defaults it was created with.
        if(playCount > 0) {
            uiInfo.setPlayLabel(String.format(BaseApplication.getInstance().getResources().getString(R.string.play), ConvertUtil.formatCount(playCount)));
            uiInfo.setPlayCountVisible(true);
        }
        uiInfo.setEnabled(true);
    }

    @Override
    public void dispatchEvent(BookstoreCardHost host) {
        if(getMediaBookId() > 0){
            Map<String, String> statParams = new HashMap();
            // The category value is the index from getTypeIndex rather than the raw code; for
            // example, a typeCode of 30013 is sent as "5".
            statParams.put("category", String.valueOf(getTypeIndex()));
            EventMonitor.onEvent("event_XF020", statParams);
            JumpUtils.jump(host.getContext(), getMediaBookId(), null);
        } else if (listener != null) {
            listener.handleEvent(host);
        }
    }

    public long getMediaBookId() {
        return mediaBookId;
    }

    /**
     * Maps the eight known type codes to indices 1 to 8, though not in code order: 30001 maps to 7
     * and 30013 maps to 5. Any other code, including the default 0, yields 0.
     */
    public int getTypeIndex() {
        int typeChosen = 0;
        switch (this.typeCode) {
            case 20001:
                typeChosen = 1;
                break;
            case 20014:
                typeChosen = 2;
                break;
            case 20019:
                typeChosen = 3;
                break;
            case 20037:
                typeChosen = 4;
                break;
            case 30001:
                typeChosen = 7;
                break;
            case 30008:
                typeChosen = 8;
                break;
            case 30013:
                typeChosen = 5;
                break;
            case 30020:
                typeChosen = 6;
                break;
        }
        return typeChosen;
    }
}

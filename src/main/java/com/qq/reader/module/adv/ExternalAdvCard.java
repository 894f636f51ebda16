/*
 * A bookstore card that shows one external advertisement: parseData(Advertise) chooses a layout
 * resource from the ad's layout code, and attachView fills the cached cover images and text views
 * from the ad's materials, keyed by material id. After binding, it posts a task to the root view
 * that reads the laid-out height and sends message 202, carrying the registered ChapterAdvLayer
 * and that height, to the registered Handler. The bound views, root view and stat map are then
 * passed to Advertise.doAction. setStatData must come before attachView and registerHandler before
 * the posted task runs, since those reads happen there; the JSON parseData overload always throws.
 */
package com.qq.reader.module.adv;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.adv.external.model.Advertise;
import com.qq.reader.adv.external.model.AdvertiseMaterial;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.common.utils.ViewHolderUtil;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;
import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;
import com.qq.reader.readengine.kernel.layers.ChapterAdvLayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ExternalAdvCard extends BookstoreCard {

    /**
     * Starts as the plain ad layout; parseData replaces it only for layout codes 1, 2, 3, 4 and 6.
     */
    private int mResId =  R.layout.base_card_adv;

    /**
     * Handed unchanged to Advertise.doAction in attachView; null unless setStatData was called
     * first.
     */
    private Map<String, String> mStatMap;

    private ChapterAdvLayer mCurLine;

    /**
     * When null, the posted task in attachView sends no message at all.
     */
    private Handler mHandler;

    private Advertise mAdvertise;
    /**
     * Root view height read in the posted task and sent as arg1 of message 202; if the root view
     * is gone by then it keeps its previous value, initially 0.
     */
    private int mItemHeight;

    public ExternalAdvCard() {
        super("");
        setCardId("externalAdv");
        mDataState = 1001;
    }

    @Override
    public boolean isAddAble() {
        return true;
    }

    @Override
    public boolean addMore(NativePage2 page) {
        return false;
    }

    @Override
    public int getResLayoutId() {
        return mResId;
    }

    public void registerHandler(Handler handler, ChapterAdvLayer line) {
        this.mHandler = handler;
        this.mCurLine = line;
    }

    @Override
    protected boolean parseData(JSONObject jsonObject) throws Exception {
        // Always throws, so this card can only be filled through the Advertise overload below.
        throw new RuntimeException("Please use  parseData(Advertise advertise)");
    }

    /**
     * Stores the ad and maps its layout code to a style layout, e.g. layout 3 selects
     * base_card_adv_style3; any other code, such as 5, leaves mResId as it was, so getResLayoutId
     * reports the chosen style only after this call.
     */
    public void parseData(Advertise advertise){
        this.mAdvertise = advertise;
        switch (mAdvertise.layout) {
            case 1:
                mResId = R.layout.base_card_adv_style1;
                break;
            case 2:
                mResId = R.layout.base_card_adv_style2;
                break;
            case 3:
                mResId = R.layout.base_card_adv_style3;
                break;
            case 4:
                mResId = R.layout.base_card_adv_style4;
                break;
            case 6:
                mResId = R.layout.base_card_adv_style6;
                break;
            default:break;
        }
    }

    @Override
    public void attachView() {
        if (getRootView() != null) {
            ImageView cover1;
            ImageView cover2;
            ImageView cover3;
            ImageView cover;

            final Map<Integer, View> bindViews = new HashMap<>();

            // Each style layout holds only some of these views, so any lookup may return null; a
            // material is bound only when its target view exists.
            cover1 = (ImageView) ViewHolderUtil.findCachedView(getRootView(), R.id.iv_cover1);
            cover2 = (ImageView) ViewHolderUtil.findCachedView(getRootView(), R.id.iv_cover2);
            cover3 = (ImageView) ViewHolderUtil.findCachedView(getRootView(), R.id.iv_cover3);
            cover = (ImageView) ViewHolderUtil.findCachedView(getRootView(), R.id.iv_cover);
            TextView title = (TextView) ViewHolderUtil.findCachedView(getRootView(), R.id.tv_title);
            TextView content = (TextView) ViewHolderUtil.findCachedView(getRootView(), R.id.tv_content);

            // A card with no ad is hidden instead of bound.
            if (mAdvertise != null) {
                // Each material id picks a target view: 1 and 2 the single cover, 11 the title, 12
                // the content text, 31 to 33 the three small covers; other ids are skipped. If ids
                // 1 and 2 both appear, the same cover is filled twice and stored under both keys.
                for (AdvertiseMaterial m : mAdvertise.materials) {
                    switch (m.id) {
                        case 1: {
                            if (cover != null) {
                                // Id 1 is a banner 360dp wide with default ratio 2.0, so without
                                // material sizes its height is half the width.
                                setCoverLayoutParams(cover, ResourceUtil.dpToPx(360.0F), 2.0F, m);
                                ImageLoader.getInstance().displayImage(m.url, cover, ImageLoaderHelper.getLocalstoreImageOptions(), 0);
                                bindViews.put(m.id, cover);
                            }
                        }
                        break;
                        case 2: {
                            if (cover != null) {
                                // Id 2 is 90dp wide and square unless the material gives its own
                                // width and height.
                                setCoverLayoutParams(cover, ResourceUtil.dpToPx(90.0F), 1.0F, m);
                                ImageLoader.getInstance().displayImage(m.url, cover, ImageLoaderHelper.getLocalstoreImageOptions(), 0);
                                bindViews.put(m.id, cover);
                            }
                        }
                        break;
                        case 11: {
                            if (title != null) {
                                title.setText(m.text);
                                bindViews.put(m.id, title);
                            }
                        }
                        break;
                        case 12: {
                            if (content != null) {
                                content.setText(m.text);
                                bindViews.put(m.id, content);
                            }
                        }
                        break;
                        case 31: {
                            if (cover1 != null) {
                                // Each small cover is 90dp wide with default ratio 1.5, so its
                                // height becomes 60dp in pixels unless the material gives a size.
                                setCoverLayoutParams(cover1, ResourceUtil.dpToPx(90.0F), 1.5f, m);
                                ImageLoader.getInstance().displayImage(m.url, cover1, ImageLoaderHelper.getLocalstoreImageOptions(), 0);
                                bindViews.put(m.id, cover1);
                            }
                        }
                        break;
                        case 32: {
                            if (cover2 != null) {
                                setCoverLayoutParams(cover2, ResourceUtil.dpToPx(90.0F), 1.5f, m);
                                ImageLoader.getInstance().displayImage(m.url, cover2, ImageLoaderHelper.getLocalstoreImageOptions(), 0);
                                bindViews.put(m.id, cover2);
                            }
                        }
                        break;
                        case 33: {
                            if (cover3 != null) {
                                setCoverLayoutParams(cover3, ResourceUtil.dpToPx(90.0F), 1.5f, m);
                                ImageLoader.getInstance().displayImage(m.url, cover3, ImageLoaderHelper.getLocalstoreImageOptions(), 0);
                                bindViews.put(m.id, cover3);
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }
                // The height is read in a posted task so that it runs after the views just filled
                // have been laid out; the handler learns the ad's height through message 202 and
                // the layer it belongs to through obj.
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getRootView() != null) {
                            mItemHeight = getRootView().getHeight();
                        }
                        if (mHandler != null) {
                            Message m = mHandler.obtainMessage();
                            m.what = 202;
                            m.obj = mCurLine;
                            m.arg1 = mItemHeight;
                            mHandler.sendMessage(m);
                        }
                    }
                });
                // Runs right away, before the posted task; it asks the event listener for the
                // activity, so one must have been set.
                mAdvertise.doAction(getEventListener().getActivity(), bindViews, getRootView(), mStatMap);
            } else {
                getRootView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ratio is the material's width over height when both are positive, else the default; e.g. a
     * 300px width with a 600x400 material gives ratio 1.5 and height 200. The given width is used
     * only when new params are made, while existing params keep their width and get just the new
     * height.
     */
    private void setCoverLayoutParams(ImageView cover, int width, float defaultRatio, AdvertiseMaterial m) {
        float ratio = defaultRatio;
        if (m.height > 0 && m.width > 0) {
            ratio = (float) m.width / m.height;
        }
        int height = Math.round(width / ratio);
        ViewGroup.LayoutParams lps = cover.getLayoutParams();
        if (lps == null) {
            lps = new ViewGroup.LayoutParams(width, height);
        }
        lps.height = height;
        cover.setLayoutParams(lps);
    }

    public void showDivider() {
        // Shows the divider only when the current style layout contains one; nothing here hides it
        // again.
        View divider = ViewHolderUtil.findCachedView(getRootView(), R.id.localstore_adv_divider);
        if(divider != null) {
            divider.setVisibility(View.VISIBLE);
        }
    }

    public void setStatData(Map<String, String> statMap) {
        this.mStatMap = statMap;
    }
}

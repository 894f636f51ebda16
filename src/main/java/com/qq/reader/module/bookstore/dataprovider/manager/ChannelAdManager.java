/*
 * Caches external ads per DataItemBean id and drives the ad lifecycle for channel cards.
 * loadExternalAd takes the first element of type 1 and either rebinds a cached ad or requests one
 * from ExternalAdvLoader. On the main thread it then copies the ad's materials onto the element or
 * removes the element, and AdResultCallback says whether the item was removed. performAdAction
 * runs a cached ad's action and evicts it, so the next load for that bean asks for a fresh ad.
 */
package com.qq.reader.module.bookstore.dataprovider.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.qq.reader.adv.external.model.Advertise;
import com.qq.reader.adv.external.model.AdvertiseMaterial;
import com.qq.reader.adv.handler.ExternalAdvLoader;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemElement;
import com.tencent.mars.xlog.Log;

import java.util.List;

/**
 * 管理频道的广告
 */
public class ChannelAdManager {
    private static ChannelAdManager instance;
    // map 的 key 为广告数据所在的 DataItemBean 的id
    private SparseArray<Advertise> adsByPosition = new SparseArray<>();

    private ChannelAdManager() {

    }

    public interface AdResultCallback {
        /**
         * 广告拉取后回调
         * @param isRemove 是否需要删除广告item
         */
        void onAdResult(boolean isRemove);
    }

    /**
     * Created lazily on first use; the second null check inside the lock keeps two racing callers
     * from both constructing an instance.
     */
    public static ChannelAdManager getInstance() {
        if (instance == null) {
            synchronized (ChannelAdManager.class) {
                if (instance == null) {
                    instance = new ChannelAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live map rather than a copy, so callers' changes affect what loadExternalAd
     * reuses.
     */
    public SparseArray<Advertise> getAdsByPosition() {
        return adsByPosition;
    }

    /**
     * 请求广告
     * @param dataItemBean 广告数据
     */
    public void loadExternalAd(DataItemBean dataItemBean, int[] materialIds, AdResultCallback callback) {
        // The caller's element list is modified in place: failed or unusable ads are removed from
        // it directly.
        final List<DataItemElement> elements = dataItemBean.getElements();

        Log.d("ChannelBannerExternalAd", "questExternalAd: ");

        if (elements == null || elements.size() <= 0) {
            return;
        }

        for (final DataItemElement element : elements) {
            // Only the first element of type 1 is handled: the method returns after a cache hit
            // and breaks after sending a request. Its id becomes the ad position id, for example
            // 1024 becomes "1024".
            if (element.getType() == 1) {
                String externalAdvertisePositionId = String.valueOf(element.getId());
                Log.d("ChannelBannerExternalAd", "questExternalAd: 请求外部广告位ID: " + externalAdvertisePositionId);
                // The cache key is the bean id, not the element id. A hit means the ad was bound
                // earlier but not yet consumed by performAdAction. It is rebound without a
                // request, and the callback fires at once on the caller's thread.
                Advertise externalAdvertise = adsByPosition.get(dataItemBean.getId());

                if (externalAdvertise != null) {
                    // 广告存在 尚未曝光
                    bindAdToElement(dataItemBean.getId(), externalAdvertise, elements, element, callback);
                    Log.d("ChannelBannerExternalAd", "questExternalAd: 广告已存在 未曝光");
                    return;
                }

                ExternalAdvLoader.requestAdv(new String[] {externalAdvertisePositionId}, materialIds, new ExternalAdvLoader.AdvListener() {
                    @Override
                    public void onSuccess(final List<Advertise> adv) {
                        // Results are posted to the main thread, so the list mutation and the
                        // callback run there.
                        ResourceUtil.MainThread.post(() -> {
                            // Only the first returned ad is used. An empty or null list is handled
                            // like an error.
                            if (adv != null && adv.size() > 0) { //请求成功
                                bindAdToElement(dataItemBean.getId(), adv.get(0), elements, element, callback);
                            } else { //请求失败
                                // The contains check means an element that is already gone
                                // triggers no second removal callback.
                                if (elements.contains(element)) {
                                    elements.remove(element);
                                    callback.onAdResult(true);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode) { //请求失败

                        Log.e("ChannelBannerExternalAd", "广告获取失败, code = " + errorCode);

                        ResourceUtil.MainThread.post(() -> {
                            if (elements.contains(element)) {
                                elements.remove(element);
                                callback.onAdResult(true);
                            }
                        });
                    }
                });
                Log.d("ChannelBannerExternalAd", "questExternalAd: 广告不存在, 可能已经曝光或者首次加载");
                break;
            }
        }
    }

    private void bindAdToElement(int adLocationId, Advertise adv, List<DataItemElement> elements, DataItemElement element, AdResultCallback callback) {


        // Returns without invoking the callback.
        if (element == null || elements == null) {
            return;
        }
        boolean isDataOk = false;
        if (adv != null) {
            element.setType(1);
            List<AdvertiseMaterial> list = adv.materials;
            if (list != null && list.size() > 0) {
                for (AdvertiseMaterial material : list) {
                    // Material id 1 supplies the image URL, 11 the title and 12 the content; other
                    // ids are ignored. Any single non-empty value marks the ad usable, so an ad
                    // with only title text is kept.
                    switch (material.id) {
                        case 1:
                            if (!TextUtils.isEmpty(material.url)) {
                                isDataOk = true;
                                element.setImg(new String[]{material.url});
                            }
                            break;
                        case 11:
                            if (!TextUtils.isEmpty(material.text)) {
                                isDataOk = true;
                                element.setTitle(material.text);
                            }
                            break;
                        case 12:
                            if (!TextUtils.isEmpty(material.text)) {
                                isDataOk = true;
                                element.setContent(material.text);
                            }
                            break;
                    }
                }
            }
        }
        if (isDataOk) { //广告数据正常, 能识别
            // An ad already cached for this bean is not replaced. Rebinding the cached ad
            // therefore leaves the map unchanged, and the callback still reports false.
            if (adsByPosition.get(adLocationId) == null) {
                adsByPosition.put(adLocationId, adv);
            }
            callback.onAdResult(false);
        } else { // 数据有问题, 删除该条广告数据
            if (elements.contains(element)) {
                elements.remove(element);
                callback.onAdResult(true);
            }
        }
    }

    public void performAdAction(DataItemBean dataItemBean, Activity activity, View view) {
        // Does nothing when no ad is cached for the bean. After the action runs, the entry is
        // removed.
        Advertise adv = adsByPosition.get(dataItemBean.getId());
        if (adv != null) {
            adv.doAction(activity, null, view);
            adsByPosition.remove(dataItemBean.getId());
        }
    }
}

package com.qq.reader.adv.external.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.qq.reader.adv.tracking.AdEventReporter;

import java.util.List;
import java.util.Map;

/**
 * One ad from the external ad server: its layout, its materials and the target a click opens.
 */
public class Advertise {
    public String id;
    // Set by the loader to the position id the request was sent with.
    public String positionId;
    public int layout;
    public String clickUrl;
    public List<AdvertiseMaterial> materials;
    private long startTime;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void doAction(Activity activity, Map<Integer, View> materialViews, View view) {
        doAction(activity, materialViews, view, null);
    }

    /**
     * Called when the ad is shown: reports the exposure and makes the ad clickable. A click on
     * view, or on any of the material views (keyed by material id, may be null), reports the click
     * and opens the ad's target. statParams go with both reports and may be null.
     */
    public void doAction(final Activity activity, Map<Integer, View> materialViews, View view,
                         final Map<String, String> statParams) {
        report(3233, statParams);
        View.OnClickListener listener = v -> {
            report(2333, statParams);
            openTarget(activity);
        };
        if (view != null) {
            view.setOnClickListener(listener);
        }
        if (materialViews != null) {
            for (View v : materialViews.values()) {
                v.setOnClickListener(listener);
            }
        }
    }

    private void report(int eventType, Map<String, String> statParams) {
        new AdEventReporter.AdEventBuilder().setAdId(id).setEventType(eventType).setParams(statParams)
                .build().report();
    }

    private void openTarget(Activity activity) {
        if (activity == null || TextUtils.isEmpty(clickUrl)) {
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)));
    }
}

/*
 * Collects an ad id, event type, extra code and parameter map through a builder, copies them into
 * a reporter, and sends one monitoring event. The event name comes from the event type and ad id,
 * and the extra code is added as the ext1 parameter.
 */
package com.qq.reader.adv.tracking;

import com.qq.reader.common.monitor.EventMonitor;

import java.util.HashMap;
import java.util.Map;

public class AdEventReporter {

    public static class AdEventData{
        public String adId;
        public int eventType;
        public int extCode;
        public Map<String, String> params;
    }

    public static class AdEventBuilder{
        private AdEventData data = new AdEventData();

        public AdEventBuilder setAdId(String adId) {
            data.adId = adId;
            return this;
        }

        public AdEventBuilder setEventType(int eventType) {
            data.eventType = eventType;
            return this;
        }

        public AdEventBuilder setExtCode(int extCode) {
            data.extCode = extCode;
            return this;
        }

        public AdEventBuilder setParams(Map<String, String> params) {
            data.params = params;
            return this;
        }

        public AdEventReporter build(){
            AdEventReporter reporter = new AdEventReporter(data);
            return reporter;
        }
    }

    private String adId;
    private int eventType;
    private Map<String, String> params;
    /**
     * The -1 default never survives construction: the constructor overwrites it with data.extCode,
     * which is 0 unless setExtCode was called.
     */
    private int extCode = -1;

    public AdEventReporter(AdEventData data){
        adId = data.adId;
        eventType = data.eventType;
        params = data.params;
        extCode  = data.extCode;
    }

    /**
     * ext1 is written into the same map the caller passed to setParams, because only the reference
     * is stored. When no map was given, only clicks (2333) get a new map; other types are sent
     * with null params.
     */
    public void report(){
        if(params != null){
            params.put("ext1", String.valueOf(extCode));
        } else if(eventType == 2333){
            params = new HashMap<>();
            params.put("ext1", String.valueOf(extCode));
        }

        EventMonitor.onEvent(buildEventName(eventType),params );
    }

    private String buildEventName(int eventType){
        String result = null;
        switch (eventType){
            // Only 3233 and 2333 produce a name. For example, type 2333 with ad id "a1" gives
            // "ad_click_a1". Any other type leaves result null, and that null is what
            // EventMonitor.onEvent receives.
            case 3233:
                result = "ad_shown_" + adId;
                break;
            case 2333:
                result = "ad_click_" + adId;
        }
        return result;
    }
}

/*
 * Decides whether a feed card, given by module and type, or a card style can be shown, using
 * whitelists that depend on which channel BrandChecker reports. When the static enabled flag is
 * false, both checks accept any input. Otherwise, input that matches no entry for the current
 * channel is logged as an error and rejected.
 */
package com.qq.reader.module.feed.data.impl;

import com.qq.reader.common.utils.BrandChecker;
import com.tencent.mars.xlog.Log;

public class FeedCardFilter {

    private static String tag = "FeedCardFilter";
    /**
     * Public and mutable, so any caller can switch filtering off; while it is false, both checks
     * return true without logging.
     */
    public static boolean enabled = true;

    public static boolean isCardSupported(int module, int type) {
        if (enabled) {
            // The special channel list differs from the default list only by also accepting type
            // 13.
            if (BrandChecker.isSpecialChannel()) {
                switch (module) {
                    case 1:
                        switch (type) {
                            case 2:
                            case 6:
                                return true;
                        }
                        // module 1 also accepts the types of module 1003
                    case 1003:
                        switch (type) {
                            case 13:
                            case 14:
                            case 16:
                                return true;
                        }
                        // A module 1003 type with no match breaks out to the log and rejection
                        // below. A module other than 1 or 1003 matches no case and is rejected the
                        // same way. For example, module 1 with type 13 misses the inner switch,
                        // falls into case 1003 and returns true here, but is rejected on the
                        // default branch at 42.
                        break;
                }
            } else {
                switch (module) {
                    case 1:
                        switch (type) {
                            case 2:
                            case 6:
                                return true;
                        }
                        // module 1 also accepts the types of module 1003
                    case 1003:
                        switch (type) {
                            case 14:
                            case 16:
                                return true;
                        }
                        break;
                }
            }
            Log.e(tag, "card not support - module " + module + " type " + type);
            return false;
        }
        return true;
    }

    public static boolean isStyleSupported(int style) {
        if (enabled) {
            // The cofree check comes before the special check, so a channel that reports both uses
            // only the cofree list.
            if (BrandChecker.isCofreeChannel()) {
                switch (style) {
                    case 110:
                    case 111:
                    case 200:
                    case 201:
                    case 202:
                        return true;
                }
            } else if (BrandChecker.isSpecialChannel()) {
                switch (style) {
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 37:
                    case 38:
                    case 39:
                    case 43:
                    case 46:
                    case 47:
                        return true;
                }
            } else {
                switch (style) {
                    case 4:
                    case 5:
                    case 7:
                    case 8:
                    case 9:
                    case 13:
                    case 16:
                    case 17:
                        return true;
                }
            }
            // Reached only when the style matched no case in the branch for the current channel.
            Log.e(tag, "card not support - style " + style);
            return false;
        }
        return true;
    }
}

package com.qq.reader.common.branch;

import com.tencent.mars.xlog.Log;

/**
 * Start of the branch (A/B) features, run once after app start.
 */
public class BranchManager {
    private static BranchManager instance;
    private boolean started = false;

    public static synchronized BranchManager getInstance() {
        if (instance == null) {
            instance = new BranchManager();
        }
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Log.i("BranchManager", "start");
    }
}

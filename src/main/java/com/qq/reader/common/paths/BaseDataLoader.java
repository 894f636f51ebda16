package com.qq.reader.common.paths;

/**
 * Base of the process-wide data holders (sign state, feed, messages, reading gene, plugins).
 * A holder keeps cached data until it is released; an account change drops it as well.
 */
public abstract class BaseDataLoader {
    private volatile boolean cacheValid = true;

    /**
     * Drops the holder and whatever it caches. The next getInstance of the subclass builds a new one.
     */
    public void release() {
    }

    /**
     * The signed-in account changed: cached data belonged to the old account.
     */
    public void onChangeAccount() {
        release();
    }

    public boolean isCacheValid() {
        return cacheValid;
    }

    /**
     * false marks the cached data stale, so the next read loads it again.
     */
    public void setCacheValid(boolean valid) {
        this.cacheValid = valid;
    }
}

package com.qq.reader.core.readertask.tasks;

/**
 * Base of every task that TaskScheduler runs on its background threads.
 */
public abstract class ReaderTask implements Runnable {

    @Override
    public void run() {
    }
}

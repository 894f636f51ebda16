package com.qq.reader.core.readertask.tasks;

/**
 * File and storage work. Subclasses override run() and call super.run() first.
 */
public class ReaderIOTask extends ReaderTask {
}

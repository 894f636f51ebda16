package com.qq.reader.core.readertask.tasks;

/**
 * Short background work. Subclasses override run() and call super.run() first.
 */
public class ReaderShortTask extends ReaderTask {
}

package com.qq.reader.core.readertask.tasks;

/**
 * Database work. Subclasses override run() and call super.run() first.
 */
public class ReaderDBTask extends ReaderTask {
}

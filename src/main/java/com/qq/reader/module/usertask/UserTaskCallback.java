package com.qq.reader.module.usertask;

/**
 * Answer of a UserTask. mode: 1 no task waits for its reward, 2 one task does, 3 more than one.
 */
public interface UserTaskCallback {
    default void onTaskState(int mode) {
    }
}

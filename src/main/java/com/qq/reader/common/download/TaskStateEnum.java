package com.qq.reader.common.download;

/**
 * The states a book download passes through: Prepared (created, not started), Started
 * (fetching), Paused, Failed, Finished (the file is complete), Installing (the file is put in
 * place) and InstallCompleted (the book can be opened).
 */
public enum TaskStateEnum {
    Prepared,
    Started,
    Paused,
    Failed,
    Finished,
    Installing,
    InstallCompleted
}

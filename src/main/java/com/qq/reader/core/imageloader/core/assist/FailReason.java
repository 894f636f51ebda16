package com.qq.reader.core.imageloader.core.assist;

/**
 * Why a load failed: the kind of failure and the exception behind it.
 */
public class FailReason {

    public enum FailType {
        IO_ERROR, DECODING_ERROR, OUT_OF_MEMORY
    }

    private final FailType type;

    private final Throwable cause;

    public FailReason(FailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public FailType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }
}

package com.qq.reader.cservice.download.audio;

/**
 * What a SplitDownloadTask fetches: the url of one audio file.
 */
public class RequestMsg {
    public final String url;

    public RequestMsg(String url) {
        this.url = url;
    }
}

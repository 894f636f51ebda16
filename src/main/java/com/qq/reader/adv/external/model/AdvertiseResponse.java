package com.qq.reader.adv.external.model;

import java.util.List;

/**
 * Answer of the external ad server; code 0 means success.
 */
public class AdvertiseResponse {
    public int code;
    public List<Advertise> advertises;
    public List<String> errors;
}

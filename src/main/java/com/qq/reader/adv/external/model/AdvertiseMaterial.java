package com.qq.reader.adv.external.model;

/**
 * One part of an external ad: an image (url, width, height) or a text. The id tells its role:
 * 1 and 2 images, 11 title, 12 text, 31..33 small images.
 */
public class AdvertiseMaterial {
    public int id;
    public String url;
    public String text;
    public int width;
    public int height;
}

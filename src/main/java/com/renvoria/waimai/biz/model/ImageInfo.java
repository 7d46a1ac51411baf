/*
 * Holds an image URL with its width and height as floats. toString prints all three fields in the
 * form ImageInfo{url='…', width=…, height=…}.
 */
package com.renvoria.waimai.biz.model;

import java.io.Serializable;

/** 图片信息 */
public class ImageInfo implements Serializable {

    public String url;
    public float width;
    public float height;

    @Override
    public String toString() {
        return "ImageInfo{" +
                "url='" + url + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}

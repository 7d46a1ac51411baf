/*
 * Holds a statistics response: an error code, a message and the StatsInfos payload in data.
 */
package com.renvoria.waimai.biz.model;

/** 统计请求 */
public class StatsReq {

    public int error;
    public String message;
    public StatsInfos data;

}

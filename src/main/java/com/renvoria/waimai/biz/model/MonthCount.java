/*
 * Holds order counts for each platform (weixin, wap, ios, android) as strings. StatsInfos uses
 * this class for both the month and the week.
 */
package com.renvoria.waimai.biz.model;

/** 平台下单统计 */
public class MonthCount {

    public String weixin_count;
    public String wap_count;
    public String ios_count;
    public String android_count;

}

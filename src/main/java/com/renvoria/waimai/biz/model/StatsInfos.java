/*
 * Groups the platform counts for the month and the week, both as MonthCount.
 */
package com.renvoria.waimai.biz.model;

/** 统计信息 */
public class StatsInfos {

    public MonthCount month_count;
    public MonthCount week_count;

}

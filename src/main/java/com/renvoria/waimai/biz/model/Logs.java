/*
 * Holds one order log entry: its source, id, text, order id, date and a numeric type.
 */
package com.renvoria.waimai.biz.model;

//订单日志
public class Logs {

    public String from;//来源
    public String log_id;
    public String log;
    public String order_id;
    public String dateline;//日期
    public int type;//类型
}

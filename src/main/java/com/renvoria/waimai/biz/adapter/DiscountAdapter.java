package com.renvoria.waimai.biz.adapter;

/**
 * Only declared by DiscountActivity (a field never assigned or used); the discount tiers are
 * built there by hand.
 */
public class DiscountAdapter {
}

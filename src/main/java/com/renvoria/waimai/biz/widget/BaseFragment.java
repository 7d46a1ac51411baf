package com.renvoria.waimai.biz.widget;

/** The order pages' base: the app's BaseFragment under this name. */
public class BaseFragment extends com.renvoria.waimai.biz.BaseFragment {
}

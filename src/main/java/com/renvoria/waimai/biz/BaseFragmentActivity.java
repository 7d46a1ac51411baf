package com.renvoria.waimai.biz;

/**
 * The fragment screens' base: BaseActivity is already a FragmentActivity.
 */
public class BaseFragmentActivity extends BaseActivity {
}

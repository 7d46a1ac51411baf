package com.renvoria.waimai.biz.fragment;

/**
 * The fans (biz/member/items type 1); everything else is CustomerOrderFragment's.
 */
public class CustomerFansFragment extends CustomerOrderFragment {

	public CustomerFansFragment() {
		type = 1;
	}
}

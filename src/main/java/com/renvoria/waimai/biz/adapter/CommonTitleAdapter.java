/*
 * Backs a fragment pager with exactly four pages; each getItem call builds a new
 * InfoManageFragment from the page index and also keeps the most recent one in the fragment field.
 */
package com.renvoria.waimai.biz.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renvoria.waimai.biz.fragment.InfoManageFragment;

public class CommonTitleAdapter extends FragmentPagerAdapter{
	
	Fragment fragment;  
   public CommonTitleAdapter(FragmentManager fm){
	   
	   super(fm);
   }


	@Override
	public Fragment getItem(int position){
		fragment = new InfoManageFragment(position);
		return fragment;
	}
	
	@Override
	public int getCount(){
		return 4;
	}
	
}

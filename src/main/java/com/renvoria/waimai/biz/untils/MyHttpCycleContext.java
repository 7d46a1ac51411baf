/*
 * Extends the okhttpfinal HttpCycleContext so that implementers also provide an Android Context.
 */
package com.renvoria.waimai.biz.untils;

import android.content.Context;

import cn.finalteam.okhttpfinal.HttpCycleContext;

public interface MyHttpCycleContext extends HttpCycleContext {
	Context getContext();
}

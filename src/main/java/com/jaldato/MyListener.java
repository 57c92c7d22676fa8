/*
 * Completes pull-to-refresh and load-more requests after a fixed one-second wait, reporting result
 * 0 to the layout through refreshFinish or loadmoreFinish.
 */
package com.jaldato;

import android.os.Handler;
import android.os.Message;

public class MyListener implements PullToRefreshLayout.OnRefreshListener {	
	 
	  //这部分代码用来模拟耗时操作，当refreshFinish或者loadmoreFinish方法调用时，刷新图标就会消失 
	  
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout)
	{
		// The anonymous Handler binds to the calling thread's Looper, so the finish call runs on
		// that thread once the 1000 ms delay has passed.
		new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				//千万别忘了告诉控件刷新完毕了哦！
				pullToRefreshLayout.refreshFinish(0);
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}	
			
	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout)
	{
		new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				pullToRefreshLayout.loadmoreFinish(0);
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}
}

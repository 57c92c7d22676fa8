package com.valbefen.mall.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbefen.mall.MiKaConstants;
import com.valbefen.mall.R;
import com.valbefen.mall.SecondLevelActivity;
import com.valbefen.mall.ViewControlActivity;
import com.valbefen.mall.qqrelateclass.ThreadManager;
import com.valbefen.mall.qqrelateclass.Util;
import com.valbefen.mall.utils.StringUtil;
import com.valbefen.mall.utils.asynctaskclass.MyTaskBitmap;
import com.jaldato.MyListener;
import com.jaldato.PullToRefreshLayout;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class FragmentViewC extends Fragment{

	/**
	 * Acts as the open/closed flag for the share popup: every dismiss path also sets it to null,
	 * which is what lets ViewEvent toggle. Being static, it is shared by all instances of this
	 * fragment.
	 */
	public static PopupWindow popupWindowC = null;
	PullToRefreshLayout layoutc = null;
	WebView webView = null;
	ImageView MenuPic;
	RelativeLayout MenuPicBackGroundView;
	//分享按钮
	ImageView SharePic;
	RelativeLayout SharePicBackGroundView;
	/**
	 * The five share fields are overwritten on every parsed share URL; they keep the values of the
	 * last one.
	 */
	private String shareTitle = null;
	private String shareDesc = null;
	private String shareImgurl = null;
	private String sharePagerurl = null;
	private String shareTo = null;
	/**
	 * Sent as QQ's req_type; only the value 5 changes which keys the QQ click handler puts in the
	 * bundle, so with 1 the title, summary, targetUrl and imageUrl keys are sent.
	 */
	private int shareType = 1;
	/**
	 * Sent as Qzone's req_type; the value 6 leaves targetUrl out of the bundle.
	 */
	private int QzoneshareType = 1;
	private LinearLayout mImageContainerLayout = null;
	/**
	 * Static and replaced on every onCreate; read by ready, initOpenidAndToken and both share
	 * helpers.
	 */
	static public Tencent mTencent;
	private static boolean isServerSideLogin = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the Fragment framework attaches the returned view itself.
		View fragviewC = inflater.inflate(R.layout.framelayoutc, container, false);
		MenuPic = (ImageView)fragviewC.findViewById(R.id.MenuPic);
		SharePic = (ImageView)fragviewC.findViewById(R.id.SharePic);
		MenuPicBackGroundView = (RelativeLayout)fragviewC.findViewById(R.id.MenuPicBGView);
		SharePicBackGroundView = (RelativeLayout)fragviewC.findViewById(R.id.SharePicBGView);
		layoutc = ((PullToRefreshLayout)fragviewC.findViewById(R.id.refresh_view));
        // The listener reads webView, which is assigned a few lines below; this is fine because a
        // refresh only fires after the user pulls, long after this method returns.
        layoutc.setOnRefreshListener(new MyListener(){
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                webView.reload();
                super.onRefresh(pullToRefreshLayout);
            }
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
            }
        });
		webView = (WebView)fragviewC.findViewById(R.id.FrameWebC);
		// JavaScript is needed for the page itself and for the sharenow() call made by the share
		// button below.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("url", "onCreat "+url);
				if(url.startsWith("appcall://share?"))
				{
					String[] AppShare = url.split("share[?]");
					String[] ShareString = AppShare[1].split("&");
					shareTitle = StringUtil.GetValue(URLDecoder.decode(ShareString[0]));
					shareDesc = StringUtil.GetValue(URLDecoder.decode(ShareString[1]));
					shareImgurl = StringUtil.GetValue(URLDecoder.decode(ShareString[2]));
					sharePagerurl = StringUtil.GetValueRl(URLDecoder.decode(ShareString[3]));
					shareTo = URLDecoder.decode(ShareString[4]);
					// The target is matched as the whole "key=value" text; any other value falls
					// through every branch and nothing happens.
					if(shareTo.equals("to=qq"))
					{
						ViewControlActivity viewControlActivity = (ViewControlActivity)getActivity();
						viewControlActivity.ShareToQQ(shareTitle,shareDesc,shareImgurl,sharePagerurl);
					}
					else if (shareTo.equals("to=qzone")) {
						ViewControlActivity viewControlActivity = (ViewControlActivity)getActivity();
						viewControlActivity.ShareToQQSpace(shareTitle,shareDesc,shareImgurl,sharePagerurl);
					}
					else if (shareTo.equals("to=weixin")) {
						ViewControlActivity viewControlActivity = (ViewControlActivity)getActivity();
						viewControlActivity.ShareToWeiXin(shareTitle,shareDesc,shareImgurl,sharePagerurl);
					}
					else if (shareTo.equals("to=pengyouquan")) {
						ViewControlActivity viewControlActivity = (ViewControlActivity)getActivity();
						viewControlActivity.ShareToWeiXinZone(shareTitle,shareDesc,shareImgurl,sharePagerurl);
					}
					else if(shareTo.equals("to=none"))
					{
						// "to=none" opens this fragment's own popup, so the user picks the target.
						ViewEvent(shareTitle,shareDesc,shareImgurl,sharePagerurl);
					}
				}
				else
				{
		    		// The URL travels in the "passedUrl" extra. overridePendingTransition has to
		    		// come right after startActivity to apply the slide animation.
		    		Intent intent = new Intent(getActivity(),SecondLevelActivity.class);
					intent.putExtra("passedUrl", url);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activityrightentry, R.anim.activityleftexit);
				}
				return true;
			}
			@Override
			public void onLoadResource(WebView view, String url) {
				if(url.startsWith("appcall://share?"))
				{
					String[] AppShare = url.split("share[?]");
					String[] ShareString = AppShare[1].split("&");
					shareTitle = StringUtil.GetValue(URLDecoder.decode(ShareString[0]));
					shareDesc = StringUtil.GetValue(URLDecoder.decode(ShareString[1]));
					shareImgurl = StringUtil.GetValue(URLDecoder.decode(ShareString[2]));
					sharePagerurl = StringUtil.GetValueRl(URLDecoder.decode(ShareString[3]));
					shareTo = URLDecoder.decode(ShareString[4]);
					if(shareTo.equals("to=qq"))
					{
						ViewControlActivity viewControlActivity = (ViewControlActivity)getActivity();
						viewControlActivity.ShareToQQ(shareTitle,shareDesc,shareImgurl,sharePagerurl);
					}
					else if (shareTo.equals("to=qzone")) {
						ViewControlActivity viewControlActivity = (ViewControlActivity)getActivity();
						viewControlActivity.ShareToQQSpace(shareTitle,shareDesc,shareImgurl,sharePagerurl);
					}
					else if (shareTo.equals("to=weixin")) {
						ViewControlActivity viewControlActivity = (ViewControlActivity)getActivity();
						viewControlActivity.ShareToWeiXin(shareTitle,shareDesc,shareImgurl,sharePagerurl);
					}
					else if (shareTo.equals("to=pengyouquan")) {
						ViewControlActivity viewControlActivity = (ViewControlActivity)getActivity();
						viewControlActivity.ShareToWeiXinZone(shareTitle,shareDesc,shareImgurl,sharePagerurl);
					}
					else if(shareTo.equals("to=none"))
					{
						ViewEvent(shareTitle,shareDesc,shareImgurl,sharePagerurl);
					}
				}
				super.onLoadResource(view, url);
			}
			
			// Ends the pull-to-refresh state once the page finishes loading, whether the load came
			// from a pull or from the first load.
			public void onPageFinished(WebView view, String url) {
				layoutc.refreshFinish(0);
				super.onPageFinished(view, url);
			}
		});
		webView.loadUrl(MiKaConstants.ViewFragCUrl);
		MenuPicBackGroundView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetTag();
			}
		});
		SharePicBackGroundView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Runs the page's global sharenow() function through a javascript: URL, which
				// works only because JavaScript is enabled above.
				webView.loadUrl("javascript:sharenow()");
			}
		});
		return fragviewC;
	}
	/**
	 * Runs before onCreateView and looks up image_picker_layout in the activity's own view tree,
	 * so the activity's content view must already be set. Each creation adds one row labelled with
	 * its 1-based position: with 2 rows already present, the new label is "3". The row count later
	 * sets how many image URLs a Qzone share sends.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageContainerLayout = (LinearLayout) getActivity().findViewById(R.id.image_picker_layout);
		int num = mImageContainerLayout.getChildCount();
		LinearLayout addItem = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.image_picker_layout, null);
		mImageContainerLayout.addView(addItem);
		TextView textView0 = (TextView) addItem.getChildAt(0);
		textView0.setText(String.valueOf(num + 1));
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
	}
	
	public void onStart() {
		super.onStart();
		// Sets the same click behaviour as onCreateView; setting it again just replaces the
		// earlier listener.
		MenuPicBackGroundView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetTag();
			}
		});
	}

	public void onResume() 
	{
		super.onResume();
	}

	/**
	 * Sends a local broadcast whose action and extra key are both "FragmentNo", with value "c",
	 * then selects tab 5. The cast requires the host activity to be a ViewControlActivity, or it
	 * throws ClassCastException.
	 */
	public void SetTag()
	{
		Intent intent = new Intent("FragmentNo");
		intent.putExtra("FragmentNo", "c");
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		ViewControlActivity viewControlActivity = (ViewControlActivity)getActivity();
		viewControlActivity.setTabSelection(5);
	}
	/**
	 * Toggles the popup: if one is showing, it is closed and nothing else happens. The parameters
	 * shadow the share fields, and the click handlers capture these parameters, so a share uses
	 * the values from this call.
	 */
	private void ViewEvent(final String shareTitle,final String shareDesc,final String shareImgurl,final String sharePagerurl)
	{
		Log.e("url", "myshareContent:"+shareTitle+"\n"+shareImgurl+"\n"+sharePagerurl);
		if(popupWindowC != null)
		{
			popupWindowC.dismiss();
			popupWindowC = null;
		}
		else
		{
			LayoutInflater layoutInflater = (LayoutInflater)getActivity().getBaseContext()
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = layoutInflater.inflate(R.layout.sharetencent_layout, null);
			RelativeLayout weChatZone = (RelativeLayout)popupView.findViewById(R.id.imageView1);
			RelativeLayout weChat = (RelativeLayout)popupView.findViewById(R.id.imageView2);
			RelativeLayout QQ = (RelativeLayout)popupView.findViewById(R.id.imageView3);
			RelativeLayout QQZone = (RelativeLayout)popupView.findViewById(R.id.imageView4);
			TextView nullWindowup = (TextView)popupView.findViewById(R.id.nullWindowup);
			TextView nullWindowdown = (TextView)popupView.findViewById(R.id.nullWindowdown);
			ImageView CloseView = (ImageView)popupView.findViewById(R.id.CloseShareView);
			// The popup fills the screen, so touches outside its panel land on the nullWindowup
			// and nullWindowdown views, whose handlers close it.
			popupWindowC = new PopupWindow(popupView,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		            android.view.ViewGroup.LayoutParams.MATCH_PARENT
		    );
			popupWindowC.setOutsideTouchable(true);
			/*针对PopupWindow外部点击事件*/
			nullWindowup.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(popupWindowC != null)
					{
						popupWindowC.dismiss();
						popupWindowC = null;
					}
				}
			});
			nullWindowdown.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(popupWindowC != null)
					{
						popupWindowC.dismiss();
						popupWindowC = null;
					}
				}
			});
			CloseView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(popupWindowC != null)
					{
						popupWindowC.dismiss();
						popupWindowC = null;
					}
				}
			});
			weChatZone.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The WeChat API object is created and registered again on every click.
					IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
					api.registerApp("YOUR_WECHAT_APP_ID");
					String orderMsg = sharePagerurl;
					// The image is fetched asynchronously, and the message is built in
					// onPostExecute. The popup below is dismissed right away, without waiting for
					// the task.
					new MyTaskBitmap() {
						@Override
						protected void onPostExecute(Bitmap bmp) {
							WXWebpageObject webpage = new WXWebpageObject();
							Log.e("url", " share "+orderMsg);
							webpage.webpageUrl = orderMsg;
							WXMediaMessage msg = new WXMediaMessage(webpage);
							msg.title = shareTitle;
							msg.description = shareDesc;
							try 
							{
								// The thumbnail is forced to 150x150 whatever the source aspect ratio. The
								// source is recycled afterwards, unless it already was 150x150 and is the thumbnail.
								Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
								if (thumbBmp != bmp) bmp.recycle();
								msg.setThumbImage(thumbBmp);
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							// The current time in milliseconds serves as the request's transaction
							// id.
							req.transaction = String.valueOf(System.currentTimeMillis());
							req.message = msg;
							// The Timeline scene posts to the WeChat timeline; the handler below
							// differs only in using the Session scene, which sends to a chat.
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
							api.sendReq(req);
						}
					}.execute(shareImgurl);
					if(popupWindowC != null)
					{
						popupWindowC.dismiss();
						popupWindowC = null;
					}
				}
			});
			weChat.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
					api.registerApp("YOUR_WECHAT_APP_ID");
					String orderMsg = sharePagerurl;
					new MyTaskBitmap() {
						@Override
						protected void onPostExecute(Bitmap bmp) {
							WXWebpageObject webpage = new WXWebpageObject();
							webpage.webpageUrl = orderMsg;
							WXMediaMessage msg = new WXMediaMessage(webpage);
							msg.title = shareTitle;
							msg.description = shareDesc;
							try 
							{
								Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
								if (thumbBmp != bmp) bmp.recycle();
								msg.setThumbImage(thumbBmp);
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}

							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = String.valueOf(System.currentTimeMillis());
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneSession;
							api.sendReq(req);
						}
					}.execute(shareImgurl);
					if(popupWindowC != null)
					{
						popupWindowC.dismiss();
						popupWindowC = null;
					}
				}
			});
			QQ.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String orderMsg = sharePagerurl;
					final Bundle params = new Bundle();
					if (shareType != 5) {
						params.putString("title", shareTitle);
						params.putString("summary", shareDesc);
						params.putString("targetUrl", orderMsg);
					}
					if (shareType == 5) {
						params.putString("imageUrl", shareImgurl);
					}
					// When shareType is 5, the image URL goes under both imageUrl (set just above)
					// and imageLocalUrl; otherwise it goes under imageUrl only.
					params.putString(shareType == 5 ? "imageLocalUrl" : "imageUrl",shareImgurl);
					params.putString("appName", "示例商城");
					params.putInt("req_type", shareType);
					// The share is posted to the main thread, so the popup is closed before the
					// share screen opens.
					doShareToQQ(params);
					if(popupWindowC != null)
					{
						popupWindowC.dismiss();
						popupWindowC = null;
					}
				}
			});
			QQZone.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String orderMsg = sharePagerurl;
					final Bundle params = new Bundle();
					params.putInt("req_type", QzoneshareType);
					params.putString("title", shareTitle);
					params.putString("summary", shareDesc);
					if (QzoneshareType != 6) {
						params.putString("targetUrl", orderMsg);
					}
					// Sends one copy of the same image URL per row in the picker layout: 3 rows
					// give 3 identical entries, and 0 rows give an empty list.
					ArrayList<String> imageUrls = new ArrayList<String>();
					for (int i = 0; i < mImageContainerLayout.getChildCount(); i++) {
						imageUrls.add(shareImgurl);
					}
					params.putStringArrayList("imageUrl", imageUrls);
					doShareToQzone(params);
					if(popupWindowC != null)
					{
						popupWindowC.dismiss();
						popupWindowC = null;
					}
				}
			});
			// The animation style is set before showAtLocation so the popup uses it when it
			// appears.
			popupWindowC.setAnimationStyle(R.style.AnimationFade);				//设置动画
			View myView = getView();
			// Anchored to this fragment's root view, with Gravity.FILL and a horizontal offset of
			// 10.
			popupWindowC.showAtLocation(myView, Gravity.FILL, 10, 0);
		}
	}
	// qq空间的分享
	IUiListener qZoneShareListener = new IUiListener() {
		
		// All three callbacks are empty, so Qzone share results are delivered here but nothing is
		// done with them.
		@Override
		public void onCancel() {
		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onComplete(Object response) {
		}
	};
	// qq的分享
	IUiListener qqShareListener = new IUiListener() {
		
		// The QQ share callbacks are empty as well; the listener mainly gives the SDK a non-null
		// target.
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
		}

		@Override
		public void onError(UiError e) {
		}
	};
	
	// 登录
	IUiListener loginListener = new BaseUiListener() {
		// BaseUiListener calls this only for a non-empty JSON response, and this override stores
		// the token and open id on mTencent.
		@Override
		protected void doComplete(JSONObject values) {
			initOpenidAndToken(values);
		}
	};
	// 判断是否已经登录
	public static boolean ready(Context context) {
		// Returns false before any onCreate has made the Tencent instance. Otherwise it needs both
		// a valid session and a non-null open id.
		if (mTencent == null) {
			return false;
		}
		boolean ready = mTencent.isSessionValid() && mTencent.getQQToken().getOpenId() != null;
		return ready;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routes results by request code. 10100 goes to the login listener only with result code
		// 10101, while 10103 and 10104 go to the QQ and Qzone share listeners only on RESULT_OK.
		// super is called in every case.
		if (requestCode == 10100) {
			if (resultCode == 10101) {
				Tencent.handleResultData(data, loginListener);
			}
		} else if (requestCode == 10103) {
			if (resultCode == Activity.RESULT_OK) {
				Tencent.handleResultData(data, qqShareListener);
			}
		} else if (requestCode == 10104) {
			if (resultCode == Activity.RESULT_OK) {
				Tencent.handleResultData(data, qZoneShareListener);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The Runnable runs later on the main thread, so getActivity is read at that time. If mTencent
	 * is null, the share is silently skipped.
	 */
	private void doShareToQQ(final Bundle params) {
		// 在主线程执行QQ分享
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ(getActivity(), params, qqShareListener);
				}
			}
		});

	}
	/**
	 * Same pattern as doShareToQQ, using the Qzone share call and listener.
	 */
	private void doShareToQzone(final Bundle params) {
		// 在主线程执行QQ空间分享
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQzone(getActivity(), params, qZoneShareListener);
				}
			}
		});
	}
	/**
	 * onComplete casts the response to JSONObject, so any other response type throws
	 * ClassCastException. A null or empty response shows a failure dialog and stops; otherwise it
	 * shows the response text and hands it to doComplete.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				Util.showResultDialog(getActivity(), "返回为空", "登录失败");
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Util.showResultDialog(getActivity(), "返回为空", "登录失败");
				return;
			}
			Util.showResultDialog(getActivity(), response.toString(), "登录成功");
			doComplete(jsonResponse);
		}

		/**
		 * Does nothing by default; subclasses override it to act on a successful, non-empty
		 * response.
		 */
		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Util.dismissDialog();
		}

		/**
		 * Closes any dialog and clears the server-side login flag.
		 */
		@Override
		public void onCancel() {
			Util.dismissDialog();
			if (isServerSideLogin) {
				isServerSideLogin = false;
			}
		}
	}
	/**
	 * 从登录返回的JSON中取出 openid 和 access token 并设置到 mTencent。
	 */
	public static void initOpenidAndToken(JSONObject jsonObject) {
		// getString throws if a key is missing, and this exception, or one from a null mTencent,
		// is swallowed and sets nothing. All three values must also be non-empty before the token
		// and open id are stored.
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}
}

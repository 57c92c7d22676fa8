package com.valbefen.mall.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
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
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req;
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

/**
 * Lint is silenced because onCreateView enables JavaScript on the WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class FragmentViewM extends Fragment{
	
	//申明视图中有用对象
		WebView webView;
		ImageView NaviBackPic;
		RelativeLayout NaviBackPicBackGroundView;
	//申明广播接受者对象
		private BroadcastReceiver FragmentNoreceiver;
		/**
		 * Stays empty until a FragmentNo broadcast arrives. The back button reads it: while empty
		 * it selects tab 0, otherwise it maps the value through BackView.
		 */
		private String FragmentNoValue = "";
	//申明广播管理者
		LocalBroadcastManager broadcastManager;
	//申明全程变量
		private int shareType = 1;
		/**
		 * Static, so it is shared by every instance. onCreate replaces it each time, and ready,
		 * initOpenidAndToken and the two QQ share helpers read it.
		 */
		public static Tencent mTencent;
		/**
		 * Only ever cleared, in BaseUiListener.onCancel.
		 */
		private static boolean isServerSideLogin = false;
		/**
		 * Static popup handle where null means no popup is open. ShareEvent and ViewEvent only
		 * dismiss it when it is set, so each call toggles the popup. Every close path sets it back
		 * to null so the next call builds a fresh one.
		 */
		public static  PopupWindow popupWindowM = null;
		/**
		 * Sent as req_type to Qzone. The targetUrl key is added only when this is not 6.
		 */
		private int QzoneshareType = 1;
		/**
		 * A container found in the activity's layout. onCreate adds one row to it, and both Qzone
		 * share paths size their image list by its row count.
		 */
		private LinearLayout mImageContainerLayout = null;//用于保存多次分享时的图片布局
		
		// 分享变量
		private String  shareTitle = null;
		private String  shareDesc = null;
		private String  shareImgurl = null;
		private String  sharePagerurl = null;
		private String  shareTo = null;	    
	
	/**
	 * Sets up the WebView, the FragmentNo receiver and the back button. The receiver registered
	 * here must be unregistered in onDestroyView, so the two calls stay paired per view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragviewM = inflater.inflate(R.layout.framelayoutm, container, false);
		
		//初始化视图对象
			webView = (WebView) fragviewM.findViewById(R.id.FrameWebM);
			NaviBackPic = (ImageView)fragviewM.findViewById(R.id.NaviBackPic);
			NaviBackPicBackGroundView = (RelativeLayout) fragviewM.findViewById(R.id.NaviBackPicBGView);
		
		//让webView接受js代码
			webView.getSettings().setJavaScriptEnabled(true);
		
		//设置webView的支持
			webView.setWebViewClient(new WebViewClient(){
				
				// Returns true for every URL, so the WebView never loads a clicked link itself.
				// Each link takes exactly one of four paths: share, tab 2, tab 1, or a new
				// activity.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Every intercepted URL is logged at error level under the tag "url".
					Log.e("url", "fragviewM ： "+url);
				  //实现分享字符串的截取
					if(url.startsWith("appcall://share?")){
						String AppShare[] = url.split("share[?]");
						final String ShareString[] = AppShare[1].split("&");
						// Splitting happens before decoding, so an encoded %26 inside a value
						// stays in its own part. Each part is decoded before StringUtil.GetValue
						// sees it.
						shareTitle = StringUtil.GetValue(URLDecoder.decode(ShareString[0]));
						shareDesc = StringUtil.GetValue(URLDecoder.decode(ShareString[1]));
					//初始化商标url
						shareImgurl = StringUtil.GetValue(URLDecoder.decode(ShareString[2]));
					//初始化分享的网页地址
						sharePagerurl = StringUtil.GetValueRl(URLDecoder.decode((ShareString[3])));
						// The target keeps its "to=" prefix, which is why the comparisons below
						// include it.
						shareTo = URLDecoder.decode(ShareString[4]);
						
						// The host activity must be a ViewControlActivity, or the cast throws. A
						// target matching none of the five strings does nothing, and the link is
						// still consumed.
						if(shareTo.equals("to=qq")){
							final ViewControlActivity viewControlActivity = (ViewControlActivity)getActivity();
							viewControlActivity.ShareToQQ(shareTitle, shareDesc, shareImgurl, sharePagerurl);
						}
						else if(shareTo.equals("to=qzone")){
							final ViewControlActivity viewControlActivity =(ViewControlActivity)getActivity();
							viewControlActivity.ShareToQQSpace(shareTitle, shareDesc, shareImgurl, sharePagerurl);
						}
						else if(shareTo.equals("to=weixin")){
							final ViewControlActivity viewControlActivity =(ViewControlActivity)getActivity();
							viewControlActivity.ShareToWeiXin(shareTitle, shareDesc, shareImgurl, sharePagerurl);
						}
						else if(shareTo.equals("to=pengyouquan")){
							final ViewControlActivity viewControlActivity =(ViewControlActivity)getActivity();
							viewControlActivity.ShareToWeiXinZone(shareTitle, shareDesc, shareImgurl, sharePagerurl);
						}
						else if(shareTo.equals("to=none")){
							// "to=none" opens this fragment's own popup with the decoded page
							// values.
							ViewEvent(shareTitle, shareDesc, shareImgurl, sharePagerurl);
						}
					}
				//实现页跳转的截取
					else if (url.startsWith(StringUtil.InterceptString(MiKaConstants.ViewFragCUrl))) {
						ViewControlActivity controlActivity =(ViewControlActivity)getActivity();
						controlActivity.setTabSelection(2);
					}
				//实现页跳转的截取
					else if (url.startsWith(StringUtil.InterceptString(MiKaConstants.ViewFragBUrl))) {
						ViewControlActivity controlActivity =(ViewControlActivity)getActivity();
						controlActivity.setTabSelection(1);
					}
				//实现普通的页面跳转
					else {
						// The link is passed as the "passedUrl" extra. overridePendingTransition
						// must follow startActivity to apply the slide animations.
						Intent intent = new Intent(getActivity(), SecondLevelActivity.class);
						intent.putExtra("passedUrl", url);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.activityrightentry, R.anim.activityleftexit);
					}
					return true;
				}
				
				//多次跳转分享处理
				@Override
				public void onLoadResource(WebView view, String url) {
				//实现分享字符串的截取
					if(url.startsWith("appcall://share?")){
						// Same parsing and dispatch as shouldOverrideUrlLoading, applied to
						// resources the page loads itself, which do not go through that method.
						// The same five-part precondition holds here.
						String AppShare[] = url.split("share[?]");
						final String ShareString[] = AppShare[1].split("&");
						shareTitle = StringUtil.GetValue(URLDecoder.decode(ShareString[0]));
						shareDesc = StringUtil.GetValue(URLDecoder.decode(ShareString[1]));
					//初始化商标url
						shareImgurl = StringUtil.GetValue(URLDecoder.decode(ShareString[2]));
					//初始化分享的网页地址
						sharePagerurl = StringUtil.GetValueRl(URLDecoder.decode((ShareString[3])));
						shareTo = URLDecoder.decode(ShareString[4]);
						
						if(shareTo.equals("to=qq")){
							final ViewControlActivity viewControlActivity = (ViewControlActivity)getActivity();
							viewControlActivity.ShareToQQ(shareTitle, shareDesc, shareImgurl, sharePagerurl);
						}
						else if(shareTo.equals("to=qzone")){
							final ViewControlActivity viewControlActivity =(ViewControlActivity)getActivity();
							viewControlActivity.ShareToQQSpace(shareTitle, shareDesc, shareImgurl, sharePagerurl);
						}
						else if(shareTo.equals("to=weixin")){
							final ViewControlActivity viewControlActivity =(ViewControlActivity)getActivity();
							viewControlActivity.ShareToWeiXin(shareTitle, shareDesc, shareImgurl, sharePagerurl);
						}
						else if(shareTo.equals("to=pengyouquan")){
							final ViewControlActivity viewControlActivity =(ViewControlActivity)getActivity();
							viewControlActivity.ShareToWeiXinZone(shareTitle, shareDesc, shareImgurl, sharePagerurl);
						}
						else if(shareTo.equals("to=none")){
							ViewEvent(shareTitle, shareDesc, shareImgurl, sharePagerurl);
						}
					}
					// Default handling runs for every resource, share link or not.
					super.onLoadResource(view, url);
				}
			});
			
			// Loaded once each time the view is created.
			webView.loadUrl(MiKaConstants.FragMenuUrl);
		
		//设置BroadcastReceiver广播接收者
			FragmentNoreceiver = new BroadcastReceiver(){
				@Override
				public void onReceive(Context context, Intent intent) {
					// Stores the FragmentNo string extra as sent.
					FragmentNoValue = intent.getStringExtra("FragmentNo");
				}
			};
		//广播注册
			IntentFilter fragmentNoFilter = new IntentFilter("FragmentNo");
			// A LocalBroadcastManager only delivers broadcasts sent in-process through the same
			// manager.
			broadcastManager = LocalBroadcastManager.getInstance(getActivity());
			broadcastManager.registerReceiver(FragmentNoreceiver, fragmentNoFilter);
			
		//返回按钮的处理
			NaviBackPicBackGroundView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no FragmentNo value yet, the button selects tab 0. Otherwise the stored
					// letter picks the tab.
					if(FragmentNoValue==""){
						 ((ViewControlActivity)getActivity()).setTabSelection(0);
					}
					else{
						BackView(FragmentNoValue);
					}	
				}
			});
		
		return fragviewM;
	}
	
	/**
	 * Runs before onCreateView. It reads image_picker_layout from the activity's view, so the
	 * activity must already have set a content view holding it. It adds one row per call and
	 * recreates the static mTencent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 多次分享功能 
		mImageContainerLayout  = (LinearLayout)getActivity().findViewById(R.id.image_picker_layout);
		// The count is taken before the new row is added.
		int num = mImageContainerLayout.getChildCount();

			LinearLayout addItem = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
							R.layout.image_picker_layout, null);
				mImageContainerLayout.addView(addItem);
				
			TextView textView0 = (TextView) addItem
					.getChildAt(0);
			// Labels the new row with its 1-based position. With 2 rows already present, num is 2
			// and the label is "3".
			textView0.setText(String.valueOf(num + 1));
		
		//QQ初始化
			mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER",getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();	
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
		// Must receive the same receiver instance registered in onCreateView.
		broadcastManager.unregisterReceiver(FragmentNoreceiver);
		super.onDestroyView();
	}
	
	//自定义方法 - 返回按钮的执行
	public void BackView(String No){  
		// Maps "a" to "e" onto tabs 0 to 4 with case-sensitive equals. Any other value leaves the
		// tab unchanged.
		if(No.equals("a")){  
			((ViewControlActivity)getActivity()).setTabSelection(0);
		}
		else if(No.equals("b")){ 
			((ViewControlActivity)getActivity()).setTabSelection(1);
		}
		else if(No.equals("c")){ 
			((ViewControlActivity)getActivity()).setTabSelection(2);
		}
		else if(No.equals("d")){ 
			((ViewControlActivity)getActivity()).setTabSelection(3);
		}
		else if(No.equals("e")){ 
			((ViewControlActivity)getActivity()).setTabSelection(4);
		}
	}
	
	
	/**
	 * Shares fixed content: a fixed title, description and download page, plus the bundled share
	 * icon. When called with the popup open, it only closes it.
	 */
	public void  ShareEvent(){
		//获取布局
		if(popupWindowM != null){
			popupWindowM.dismiss();
			popupWindowM = null;
		}else{
			// The inflater comes from the activity's base context.
			LayoutInflater inflater = (LayoutInflater) getActivity()
		            .getBaseContext()
		            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		   // Inflated without a parent. Its size comes from the PopupWindow's MATCH_PARENT
		   // arguments below.
		   View popupView = inflater.inflate(R.layout.sharetencent_layout, null);
		   //一系列的点击动作
		   RelativeLayout weChatZone = (RelativeLayout)  popupView.findViewById(R.id.imageView1);
			RelativeLayout weChat = (RelativeLayout)  popupView.findViewById(R.id.imageView2);
			RelativeLayout QQ = (RelativeLayout)  popupView.findViewById(R.id.imageView3);
			RelativeLayout QQZone = (RelativeLayout)  popupView.findViewById(R.id.imageView4);
			TextView nullWindowup = (TextView) popupView.findViewById(R.id.nullWindowup);
			TextView nullWindowdown = (TextView) popupView.findViewById(R.id.nullWindowdown);
			ImageView CloseView = (ImageView) popupView.findViewById(R.id.CloseShareView);
			//获取窗口对象
			popupWindowM = new PopupWindow(popupView,LayoutParams.MATCH_PARENT,
		    LayoutParams.MATCH_PARENT);
			//设置弹窗具有点击性
			popupWindowM.setOutsideTouchable(true);
			
		    // The areas above and below the panel and the close icon only dismiss. Each also nulls
		    // popupWindowM so the toggle logic stays correct.
		    nullWindowup.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(popupWindowM != null){
						popupWindowM.dismiss();
						popupWindowM = null;
					}
				}
			});
		    
		    nullWindowdown.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(popupWindowM != null){
						popupWindowM.dismiss();
						popupWindowM = null;
					}
				}
			});
		    
		    CloseView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(popupWindowM != null){
						popupWindowM.dismiss();
						popupWindowM = null;
					}
				}
			});
		    
		  //微信好友圈的分享点击动作
			weChatZone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 实现分享到朋友圈的过程
					IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "WX_APP_ID_PLACEHOLDER", false);
					// The app is registered with the same id used to create the API before
					// sending.
					api.registerApp("WX_APP_ID_PLACEHOLDER");		
					String orderMsg = "http://download.example/app/downurl.aspx";
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = orderMsg;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = "示例优选-品牌美妆特卖商城，狂送红包！";
					String description = "精选广告知名品牌，特卖3.8折起，免费注册，抢10-50红包，千万红包等你拿，试试手气吧！";
					msg.description = description;
					Bitmap bmp;
					try {
					// The bundled icon is scaled to a 150 by 150 thumbnail and the original
					// recycled. If anything here throws, the message is still sent without a
					// thumbnail.
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.shareicon);
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
					bmp.recycle();
					msg.setThumbImage(thumbBmp);
					} catch (Exception e) {
					e.printStackTrace();
					}
							
					Req req = new Req();
					// The current time in milliseconds serves as the transaction id for this
					// request.
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = msg;
					// WXSceneTimeline posts to the WeChat moments feed. The weChat button below
					// uses WXSceneSession to send to a chat instead.
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					api.sendReq(req);
					// The popup closes right after the request is handed to WeChat.
					if(popupWindowM != null){
						popupWindowM.dismiss();
						popupWindowM = null;
					}
				}
			});
			//微信朋友的分享点击动作	
			weChat.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 实现分享到微信的过程	
					IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "WX_APP_ID_PLACEHOLDER", false);
					api.registerApp("WX_APP_ID_PLACEHOLDER");	
					String orderMsg = "http://download.example/app/downurl.aspx";	
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = orderMsg;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = "示例优选-品牌美妆特卖商城，狂送红包！";
					String description = "精选广告知名品牌，特卖3.8折起，免费注册，抢10-50红包，千万红包等你拿，试试手气吧！";
					msg.description = description;
					Bitmap bmp;
					try {
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.shareicon);
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
					bmp.recycle();
					msg.setThumbImage(thumbBmp);
					} catch (Exception e) {
					e.printStackTrace();
					}
							
					Req req = new Req();
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = msg;
				
					//设置发送到微信　或者微信朋友圈
					req.scene = SendMessageToWX.Req.WXSceneSession;	
					api.sendReq(req);
					
					if(popupWindowM != null){
						popupWindowM.dismiss();
						popupWindowM = null;
					}
				}
			});
			//QQ好友的分享点击动作 
			QQ.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 分享到qq好友
					String orderMsg = "http://download.example/app/downurl.aspx";
					Bundle params = new Bundle();		
					// With shareType at its initial 1, this branch adds title, summary and
					// targetUrl. The line after it adds imageUrl, giving six keys in all,
					// including appName and req_type=1. When the type is 5, imageUrl is set here
					// and imageLocalUrl below.
					if (shareType != 5) {
						params.putString("title","示例优选-品牌美妆特卖商城，狂送红包！");
						params.putString("summary","精选广告知名品牌，特卖3.8折起，免费注册，抢10-50红包，千万红包等你拿，试试手气吧！");
						params.putString("targetUrl",orderMsg);

					}
					if(shareType == 5){
						params.putString("imageUrl", "http://download.example/app/appfile/share_logo.png");
					}
				//向params的服务端的参数初始化图片
					params.putString(shareType == 5? "imageLocalUrl" : "imageUrl", "http://download.example/app/appfile/share_logo.png");
					params.putString("appName", "示例优选");
					params.putInt("req_type", shareType);
					// The QQ call is posted to the main thread by doShareToQQ.
					doShareToQQ(params);
					if(popupWindowM != null){
						popupWindowM.dismiss();
						popupWindowM = null;
					}
				}
			});		
			//QQ空间的分享点击的动作
			QQZone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only title and summary are fixed here. The images come from the rows of
					// mImageContainerLayout.
					Bundle params = new Bundle();
					params.putInt("req_type", QzoneshareType);
					params.putString("title", "示例优选-品牌美妆特卖商城，狂送红包！");
					params.putString("summary", "精选广告知名品牌，特卖3.8折起，免费注册，抢10-50红包，千万红包等你拿，试试手气吧！");
					if(QzoneshareType != 6){
						params.putString("targetUrl", "http://download.example/app/downurl.aspx");
					}
					 //(图文、纯图)
					ArrayList<String> imageUrls = new ArrayList<String>();
					//保存分享时图片的地址（方式一：图片本地地址／方式二：图片网络地址）
					for (int i = 0; i < mImageContainerLayout.getChildCount(); i++)
					{		
					// Reads the second child of each row as an EditText. Each row contributes one
					// entry, even an empty string, so 2 rows give 2 URLs.
					EditText editText = (EditText)((LinearLayout)mImageContainerLayout
					.getChildAt(i)).getChildAt(1);
						imageUrls.add(editText.getText().toString());
					}

					params.putStringArrayList("imageUrl",
								imageUrls);
					doShareToQzone(params);
					if(popupWindowM != null){
						popupWindowM.dismiss();
						popupWindowM = null;
					}
				}
			});
			
			// 可以开始动画了
			popupWindowM.setAnimationStyle(R.style.AnimationFade);
			
			//通过窗口对象显示窗口
			View mainView = getView();
			// getView is non-null only after onCreateView, so the popup needs the fragment's view
			// to exist. The popup is centred and filled over that view.
			popupWindowM.showAtLocation(mainView, Gravity.CENTER|Gravity.FILL, 0, 0);
		}
	}

	//QQ的接口注入
	//登录是否有效
	 public static boolean ready(Context context) {
	        // A session counts as ready only when mTencent exists, its session is valid and an
	        // openid is set.
	        if (mTencent == null) {
	            return false;
	        }
	        boolean ready = mTencent.isSessionValid()
	                && mTencent.getQQToken().getOpenId() != null;
	         return ready;
	    }
     //登录
	 IUiListener loginListener = new BaseUiListener() {
	        // The login listener adds only the token storing step to BaseUiListener's checks.
	        @Override
	        protected void doComplete(JSONObject values) {
	            initOpenidAndToken(values);
	        }
	    };
	    //QQ分享监听里面的接口
	    //分享到QQ
	    IUiListener qqShareListener = new IUiListener() {
	        // QQ and Qzone share results are received but ignored in all three callbacks.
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
	    //分享QQ空间
	    IUiListener qZoneShareListener = new IUiListener() {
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
	    /**
	     * Shared login handling. It rejects a null response or an empty JSON object with a failure
	     * dialog, shows the full response on success, then calls the doComplete hook.
	     */
	    private class BaseUiListener implements IUiListener {
	        @Override
	        public void onComplete(Object response) {

	            if (null == response) {
	                Util.showResultDialog(getActivity(), "返回为空", "登录失败");
	                return;
	            }
	            // The response must be a JSONObject, or the cast throws.
	            JSONObject jsonResponse = (JSONObject) response;
	            if (null != jsonResponse && jsonResponse.length() == 0) {
	                Util.showResultDialog(getActivity(), "返回为空", "登录失败");
	                return;
	            }

	            Util.showResultDialog(getActivity(), response.toString(), "登录成功");
	            doComplete(jsonResponse);
	        }

	        /**
	         * Does nothing by default. loginListener overrides it.
	         */
	        protected void doComplete(JSONObject values) {

	        }

	        @Override
	        public void onError(UiError e) {
	            Util.dismissDialog();
	        }

	        @Override
	        public void onCancel() {
	            Util.dismissDialog();
	            // Cancelling clears the server-side login flag.
	            if (isServerSideLogin) {
	                isServerSideLogin = false;
	            }
	        }
	    }
	 // 登录授权成功后，获取openid和access_token
	    public static void initOpenidAndToken(JSONObject jsonObject) {

	        // All three keys must be present and non-empty before the token is applied. A missing
	        // key, or a null mTencent, throws inside the try and is swallowed, leaving the session
	        // unchanged.
	        try {
	            String token = jsonObject.getString("access_token");
	            String expires = jsonObject.getString("expires_in");
	            String openId = jsonObject.getString("openid");
	            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
	                    && !TextUtils.isEmpty(openId)) {
	                // The token and expiry are set before the openid.
	                mTencent.setAccessToken(token, expires);
	                mTencent.setOpenId(openId);

	            }
	        } catch(Exception e) {
	        }
	    }

	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	// Only these request and result code pairs reach Tencent.handleResultData with their
	    	// listeners. The two share branches also require RESULT_OK.
	    	if (requestCode == 10100) {
	    	    if (resultCode == 10101) {//登录
	    	        Tencent.handleResultData(data, loginListener);
	    	    }
	    }
		if (requestCode == 10103) {//分享QQ好友
								if(resultCode==Activity. RESULT_OK)	{
				        Tencent.handleResultData(data, qqShareListener);
				}
			}
			if (requestCode == 10104) {//分享QQ空间
				if(resultCode==Activity. RESULT_OK){
					  Tencent.handleResultData(data, qZoneShareListener);
				}
			}
	            
	             // The superclass sees every result, whether or not it was handled above.
	             super.onActivityResult(requestCode, resultCode, data);
	  }
	   
	    //分享到QQ好友
	    private void doShareToQQ(final Bundle params) {
	        // QQ分享要在主线程做
	    	ThreadManager.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					// mTencent is checked when the posted task runs, not when it is posted. If it
					// is null, the share is dropped without notice.
					if (null != mTencent) {
	                     mTencent.shareToQQ(getActivity(), params, qqShareListener);
	                 }
				}
	    	});
	    }

	    //分享到QQ空间
	    private void doShareToQzone(final Bundle params) {
	    	// QZone分享要在主线程做
	    	ThreadManager.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					// Same main-thread posting and null check as doShareToQQ, using the Qzone
					// listener.
					if (null != mTencent) {
	                     mTencent.shareToQzone(getActivity(), params, qZoneShareListener);
	                 }
				}
			});
	    }
	
	//自定义方法执行分享事件	
	private void ViewEvent(final String shareTitle,final String shareDesc,final String shareImgurl,final String sharePagerurl){
		// Same toggle and popup as ShareEvent, but every button uses the page-supplied values. The
		// parameters are final so the click listeners can capture them.
		Log.e("url", "myshareContent:" + shareTitle + "\n" + shareImgurl + "\n" + sharePagerurl );
		//获取布局
		if(popupWindowM != null){
			popupWindowM.dismiss();
			popupWindowM = null;
		}else{
			LayoutInflater inflater = (LayoutInflater) getActivity()
		            .getBaseContext()
		            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		   View popupView = inflater.inflate(R.layout.sharetencent_layout, null);
		   //一系列的点击动作
		   RelativeLayout weChatZone = (RelativeLayout)  popupView.findViewById(R.id.imageView1);
			RelativeLayout weChat = (RelativeLayout)  popupView.findViewById(R.id.imageView2);
			RelativeLayout QQ = (RelativeLayout)  popupView.findViewById(R.id.imageView3);
			RelativeLayout QQZone = (RelativeLayout)  popupView.findViewById(R.id.imageView4);
			TextView nullWindowup = (TextView) popupView.findViewById(R.id.nullWindowup);
			TextView nullWindowdown = (TextView) popupView.findViewById(R.id.nullWindowdown);
			ImageView CloseView = (ImageView) popupView.findViewById(R.id.CloseShareView);
			//获取窗口对象
			popupWindowM = new PopupWindow(popupView,LayoutParams.MATCH_PARENT,
		    LayoutParams.MATCH_PARENT);
			//设置弹窗具有点击性
			popupWindowM.setOutsideTouchable(true);
				
			 nullWindowup.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(popupWindowM != null){
							popupWindowM.dismiss();
							popupWindowM = null;
						}
					}
				});
			    
			    nullWindowdown.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(popupWindowM != null){
							popupWindowM.dismiss();
							popupWindowM = null;
						}
					}
				});
			    
			    CloseView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(popupWindowM != null){
							popupWindowM.dismiss();
							popupWindowM = null;
						}
					}
				});
			    
			  //微信好友圈的分享点击动作
				weChatZone.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 实现分享到朋友圈的过程
						IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "WX_APP_ID_PLACEHOLDER", false);
						api.registerApp("WX_APP_ID_PLACEHOLDER");		
						// The page URL is captured for the asynchronous callback below.
						final String  orderMsg = sharePagerurl;
						
						// The request is built and sent in onPostExecute, using the Bitmap
						// MyTaskBitmap produces from shareImgurl. It goes out only after that task
						// finishes.
						new MyTaskBitmap() {
							@Override
							protected void onPostExecute(Bitmap bmp) {
								WXWebpageObject webpage = new WXWebpageObject();
								webpage.webpageUrl = orderMsg;
								WXMediaMessage msg = new WXMediaMessage(webpage);
								msg.title = shareTitle;
								msg.description = shareDesc;
					
								try {
								  // If the bitmap is null or scaling fails, the exception is
								  // caught and the message is sent without a thumbnail.
								  Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
								   // createScaledBitmap can return the source itself. The original
								   // is recycled only when a new bitmap was made, so the thumbnail
								   // is never recycled.
								   if (thumbBmp != bmp) bmp.recycle();
							          msg.setThumbImage(thumbBmp);
								} catch (Exception e) {
						        e.printStackTrace();
						          }
						
								Req req = new Req();
								req.transaction = String.valueOf(System.currentTimeMillis());
								req.message = msg;
								req.scene = SendMessageToWX.Req.WXSceneTimeline;
								api.sendReq(req);
							}
						}.execute(shareImgurl);
						// The popup closes at once, before the asynchronous send completes.
						if(popupWindowM != null){
									popupWindowM.dismiss();
									popupWindowM = null;
								}
					}
				});
				//微信朋友的分享点击动作
				weChat.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 实现分享到微信的过程
						IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "WX_APP_ID_PLACEHOLDER", false);
						api.registerApp("WX_APP_ID_PLACEHOLDER");	
						final String  orderMsg = sharePagerurl;	
						new MyTaskBitmap() {
							@Override
							protected void onPostExecute(Bitmap bmp) {
								WXWebpageObject webpage = new WXWebpageObject();
								webpage.webpageUrl = orderMsg;
								WXMediaMessage msg = new WXMediaMessage(webpage);
								msg.title = shareTitle;
								msg.description = shareDesc;
								try {
								  Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
								  if (thumbBmp != bmp) bmp.recycle();
							          msg.setThumbImage(thumbBmp);
								}catch (Exception e){
						                 e.printStackTrace();
						        }
								// Same asynchronous flow as the moments button, but with
								// WXSceneSession to send to a chat.
								SendMessageToWX.Req req = new SendMessageToWX.Req();	
								req.transaction = String.valueOf(System.currentTimeMillis());
								req.message = msg;
								//设置发送到微信　或者微信朋友圈
								req.scene = SendMessageToWX.Req.WXSceneSession;	
								api.sendReq(req);
							}
						}.execute(shareImgurl);
						if(popupWindowM != null){
									popupWindowM.dismiss();
									popupWindowM = null;
								}
					}
				});
				//QQ好友的分享点击动作 
				QQ.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 分享到qq好友
						final String  orderMsg = sharePagerurl;
						// With shareType 1, the bundle gets the page title, description, page URL
						// and image URL, plus appName and req_type=1.
						final Bundle params = new Bundle();
						if (shareType != 5) {
							params.putString("title", shareTitle);//分享要传入适当的数据
							params.putString("summary", shareDesc);//分享要传入适当的数据
						    // 点击分享后跳转的URL
							params.putString("targetUrl", orderMsg);
						}
						if(shareType == 5){
							params.putString("imageUrl", shareImgurl);
						}
							//向params的服务端的参数初始化图片
							params.putString(shareType == 5? "imageLocalUrl" : "imageUrl", shareImgurl);
							params.putString("appName", "示例优选");
							params.putInt("req_type", shareType);
							doShareToQQ(params);
							if(popupWindowM != null){
								popupWindowM.dismiss();
								popupWindowM = null;
							}
					}
				});		
			

		//QQ空间的分享点击的动作
				QQZone.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses the page title, description and page URL. targetUrl is again left
						// out when QzoneshareType is 6.
						final String  orderMsg = sharePagerurl;
						Bundle params = new Bundle();
						params.putInt("req_type", QzoneshareType);
						params.putString("title", shareTitle);
						params.putString("summary", shareDesc);
						if(QzoneshareType != 6){
							params.putString("targetUrl", orderMsg);
						}
						// (图文、纯图)
						ArrayList<String> imageUrls = new ArrayList<String>();
					
						//保存分享时图片的地址（方式一：图片本地地址／方式二：图片网络地址）
						for (int i = 0; i < mImageContainerLayout.getChildCount(); i++)
						{		
							// The same shareImgurl is added once per row in mImageContainerLayout.
							// One row gives a one-item list, and zero rows give an empty list.
							imageUrls.add(shareImgurl);
						}
						//分享的图片
						params.putStringArrayList("imageUrl",
							imageUrls);
						doShareToQzone(params);
						
						if(popupWindowM != null){
							popupWindowM.dismiss();
							popupWindowM = null;
						}
					}
				});
				 // 可以开始动画了
				popupWindowM.setAnimationStyle(R.style.AnimationFade);
				View  myView = getView();
				// Shown over the fragment's view like ShareEvent, but with an x offset of 10.
				popupWindowM.showAtLocation(myView, Gravity.CENTER|Gravity.FILL, 10, 0);
				
				}
		}	
}

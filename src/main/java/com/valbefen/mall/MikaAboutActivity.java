/*
 * Runs an about screen with a back control, an upgrade check and a share sheet. The upgrade check
 * reads JSON from MiKaConstants.MiKaUpgradeUrl and compares its version with the installed version
 * code. If the server's is newer, a dialog opens the download link. The share sheet is a
 * full-screen popup with WeChat timeline, WeChat chat, QQ and Qzone targets. WeChat requests go
 * out at once, while QQ and Qzone go through the static Tencent client on the main handler, with
 * results coming back via onActivityResult. The popupWindow field is shared by every close path
 * and by onDestroy.
 */
package com.valbefen.mall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.valbefen.mall.qqrelateclass.ThreadManager;
import com.valbefen.mall.qqrelateclass.Util;
import com.valbefen.mall.utils.AppUtil;
import com.valbefen.mall.utils.asynctaskclass.MyTaskJsonString;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MikaAboutActivity extends Activity{

	
	RelativeLayout ContentSharePicBGView;
	RelativeLayout BackPicBGView;
	Button check_version_button;
	Button share_app_button;
	/**
	 * Upgrade fields filled in by DealUpGrade from the server JSON; with the defaults 0, false and
	 * "", no dialog appears until a version above the installed one has been read.
	 */
	String resultUp = null;
	int version = 0;
    boolean forceUpdate = false;
    String downurl = "";
    
    
	/**
	 * Kept as a Context for the anonymous listeners and tasks, where plain this would mean the
	 * inner object.
	 */
	private  Activity mactivity = this;
	/**
	 * The share sheet currently on screen, or null; every close path dismisses it and then nulls
	 * it, so a second close or onDestroy skips it.
	 */
	PopupWindow popupWindow = null;
	
	
	/**
	 * Static so that ready and initOpenidAndToken can reach it; each onCreate replaces it with a
	 * new client.
	 */
	public static Tencent mTencent;
	/**
	 * Sent as req_type in QQ and Qzone share bundles; the click handlers use them to choose which
	 * keys to add.
	 */
	private int shareType = 1;
	private int QzoneshareType = 1;
	
	/**
	 * Holds rows whose child 0 is a TextView label and child 1 an EditText; the Qzone handler
	 * reads every row's EditText as an image URL.
	 */
	private LinearLayout mImageContainerLayout = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_mika);
		ContentSharePicBGView = (RelativeLayout)findViewById(R.id.ContentSharePicBGView);
		BackPicBGView = (RelativeLayout)findViewById(R.id.BackPicBGView);
		check_version_button = (Button)findViewById(R.id.info_activity_check_version_button);
		share_app_button = (Button)findViewById(R.id.info_activity_share_app_button);
		ContentSharePicBGView.setVisibility(View.GONE);
		
		
		this.mImageContainerLayout = (LinearLayout)mactivity.findViewById(R.id.image_picker_layout);
		// The count is taken before the row is added, so the new row's label is one past the old
		// count: an empty layout gives the label "1".
		int num = mImageContainerLayout.getChildCount();
	    LinearLayout addItem = (LinearLayout)LayoutInflater.from(MikaAboutActivity.this).inflate(R.layout.image_picker_layout, null);
	    mImageContainerLayout.addView(addItem);
	    TextView textView0 = (TextView) addItem.getChildAt(0);
	    textView0.setText(String.valueOf(num+1));
		
	    // Creates the QQ client that the share helpers and the login handling below rely on.
	    mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mactivity);
	    
		BackPicBGView.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				MikaAboutActivity.this.finish();
				// Called right after finish so the closing screen plays these custom animations
				// instead of the default.
				overridePendingTransition(R.anim.activityleftentry,R.anim.activityrightexit);
			}
		});
		
		
		check_version_button.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				MikaAboutActivity.this.DealUpGrade();
			}
		});
		
		share_app_button.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				MikaAboutActivity.this.ShareEvent();
			} 
		});
	}
	
	
	@Override
	protected void onResume() {
		// Reports each resume and pause to JPush alongside the normal lifecycle.
		JPushInterface.onResume(this);
		super.onResume();
	}

	
	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}

	
    @Override  
    protected void onDestroy() {  
    	// Dismissing here keeps the popup's window from outliving the activity that owns it.
    	if(popupWindow!=null)
    	{
    		popupWindow.dismiss();
    		popupWindow = null;
    	}
    	super.onDestroy();
    }  
    
    
    public void DealUpGrade()
    {
        // The download runs in MyTaskJsonString, and the text it returns reaches onPostExecute
        // below, where the fields are set and any dialog is built.
        new MyTaskJsonString() {
        	@Override
        	protected void onPostExecute(String myjsonString) {
        		// Nothing is shown when the file could not be read or holds no JSON object, or when
        		// the screen was closed while it was read.
        		if (myjsonString == null || myjsonString.indexOf("{") < 0 || isFinishing()) {
        			return;
        		}
        		// Drops anything before the first brace and turns CRLF into LF, so "ok\r\n{...}"
        		// becomes "{...}" before parsing.
        		resultUp = myjsonString.substring(myjsonString.indexOf("{")).replace("\r\n", "\n");

		        // Keys are read in order; if one is missing or mistyped, it and the later ones
		        // keep their earlier values while those already read stay updated.
		        try {
					JSONObject jsonObjup = new JSONObject(resultUp);
					version= jsonObjup.getInt("version");
					forceUpdate = jsonObjup.getBoolean("forceUpdate");
					downurl = jsonObjup.getString("appdownurl");
				} catch (JSONException e) {
					e.printStackTrace();
				}
        
		        // Example: a server version of 12 against an installed 11 shows a dialog, while an
		        // equal or lower value shows nothing.
		        if(version > AppUtil.getVersionCode(mactivity))
				{
					// The forced-upgrade dialog has only the go-ahead button, and back or a tap outside
					// does not close it. The optional one below adds a cancel button.
					if(forceUpdate)//强制性升级
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(mactivity);  
						AlertDialog dialog = builder.setTitle(getResources().getString(R.string.upgradenotice))  
								.setMessage(getResources().getString(R.string.upgradenoticecontent))
								.setPositiveButton(getResources().getString(R.string.upgradegohead), new DialogInterface.OnClickListener() {  
									public void onClick(DialogInterface dialog, int whichButton) {  
										// The download link is handed to whatever app handles
										// ACTION_VIEW for that URI, usually a browser.
										Uri uri = Uri.parse(downurl);  
										Intent it = new Intent(Intent.ACTION_VIEW, uri);  
										startActivity(it); 								
									}  
								}).setCancelable(false).create();  
						dialog.show();
					}
					else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(mactivity);  
						AlertDialog dialog = builder.setTitle(getResources().getString(R.string.upgradenotice))  
								.setMessage(getResources().getString(R.string.upgradenoticecontent))
								.setPositiveButton(getResources().getString(R.string.upgradegohead), new DialogInterface.OnClickListener() {  
									public void onClick(DialogInterface dialog, int whichButton) {  
										Uri uri = Uri.parse(downurl);  
										Intent it = new Intent(Intent.ACTION_VIEW, uri);  
										startActivity(it); 								
									}  
								}).setNegativeButton(getResources().getString(R.string.upgradecancel), null).create();  
						dialog.show();
					}
				}
        	}
        }.execute(MiKaConstants.MiKaUpgradeUrl);
    }
    
    
    @SuppressWarnings("deprecation")
	public void ShareEvent()
    {
    	// Inflates the share sheet; all of its controls are looked up from this detached view, not
    	// from the activity layout.
    	LayoutInflater layoutInfla = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View hideView = layoutInfla.inflate(R.layout.sharetencent_layout, null);
    	RelativeLayout weChatZone = (RelativeLayout)hideView.findViewById(R.id.imageView1);
    	RelativeLayout weChat = (RelativeLayout)hideView.findViewById(R.id.imageView2);
    	RelativeLayout QQ = (RelativeLayout)hideView.findViewById(R.id.imageView3);
    	RelativeLayout QQZone = (RelativeLayout)hideView.findViewById(R.id.imageView4);
    	TextView nullWindowup = (TextView)hideView.findViewById(R.id.nullWindowup);
    	
    	TextView nullWindowdown = (TextView)hideView.findViewById(R.id.nullWindowdown);
    	ImageView CloseView = (ImageView)hideView.findViewById(R.id.CloseShareView);
    	
    	// Covers the whole window; the two filler text views above and below the buttons act as
    	// tap-to-close areas, like the close icon.
    	popupWindow = new PopupWindow(hideView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    	popupWindow.setOutsideTouchable(true);
    	nullWindowup.setOnClickListener(new OnClickListener(){
        	public void onClick(View arg0) {
        		if(popupWindow!=null)
        		{
        			popupWindow.dismiss();
        			popupWindow = null;
        		}
        	}
        });
    	
    	nullWindowdown.setOnClickListener(new OnClickListener(){
        	public void onClick(View arg0) {
        		if(popupWindow!=null)
        		{
        			popupWindow.dismiss();
        			popupWindow = null;
        		}
        	}
        });
    	
    	CloseView.setOnClickListener(new OnClickListener(){
        	public void onClick(View arg0) {
        		if(popupWindow!=null)
        		{
        			popupWindow.dismiss();
        			popupWindow = null;
        		}
        	}
        });
    	
    	weChatZone.setOnClickListener(new OnClickListener(){
        	public void onClick(View arg0) {
        		
        		IWXAPI api;
    			// A fresh WeChat API object is made and registered on every click, before any
    			// request is sent.
    			api = WXAPIFactory.createWXAPI(mactivity, "YOUR_WECHAT_APP_ID",false);
    			api.registerApp("YOUR_WECHAT_APP_ID");
    			
    			String orderMsg = "http://share.example/downurl.aspx";
    			WXWebpageObject webpage = new WXWebpageObject();
    			webpage.webpageUrl =  orderMsg;
    			WXMediaMessage msg = new WXMediaMessage(webpage);
    			
    		    String title = "米啦米咖-品牌美妆特卖商城，狂送红包！";
    			msg.title = title;
    			
    		    String description = "精选广告知名品牌，特卖3.8折起，免费注册，抢10-50红包，千万红包等你拿，试试受气吧！";
    			msg.description = description;
    			
    			try {
    			       Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.shareicon);
    			       // The icon is scaled to 150x150 and the full-size source recycled. If
    			       // decoding fails, the error is logged and the message goes without a
    			       // thumbnail.
    			       Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
    			       bmp.recycle();
    			       msg.setThumbImage(thumbBmp); 
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			
    			SendMessageToWX.Req req = new SendMessageToWX.Req();
    			// The current time in milliseconds serves as the transaction id, so each click
    			// gets its own.
    			req.transaction = String.valueOf(System.currentTimeMillis());
    			req.message = msg;
    			// The timeline scene posts to WeChat Moments; the chat button below differs only
    			// in using WXSceneSession.
    			req.scene = SendMessageToWX.Req.WXSceneTimeline;
    			
    			api.sendReq(req);
    			if(popupWindow!=null)
    			{
    				popupWindow.dismiss();
        			popupWindow = null;
    			}
        		
        	}
        });
    	
    	weChat.setOnClickListener(new OnClickListener(){
        	public void onClick(View arg0) {
        		
        		IWXAPI api;
    			api = WXAPIFactory.createWXAPI(mactivity, "YOUR_WECHAT_APP_ID",false);
    			api.registerApp("YOUR_WECHAT_APP_ID");
    			
    			String orderMsg = "http://share.example/downurl.aspx";
    			WXWebpageObject webpage = new WXWebpageObject();
    			webpage.webpageUrl =  orderMsg;
    			WXMediaMessage msg = new WXMediaMessage(webpage);
    			
    		    String title = "米啦米咖-品牌美妆特卖商城，狂送红包！";
    			msg.title = title;
    			
    		    String description = "精选广告知名品牌，特卖3.8折起，免费注册，抢10-50红包，千万红包等你拿，试试受气吧！";
    			msg.description = description;
    			
    			try {
    			       Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.shareicon);
    			       Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
    			       bmp.recycle();
    			       msg.setThumbImage(thumbBmp); 
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			
    			SendMessageToWX.Req req = new SendMessageToWX.Req();
    			req.transaction = String.valueOf(System.currentTimeMillis());
    			req.message = msg;
    			req.scene = SendMessageToWX.Req.WXSceneSession;
    			
    			api.sendReq(req);
    			if(popupWindow!=null)
    			{
    				popupWindow.dismiss();
        			popupWindow = null;
    			}
        	}
        });
    	
    	
    	QQ.setOnClickListener(new OnClickListener(){
        	public void onClick(View arg0) {
        		
        		Bundle params = new Bundle();
        		// share type 5 is a pure image share
        		if(shareType != 5){
        			params.putString("title", "米啦米咖-品牌美妆特卖商城，狂送红包！");
        			params.putString("summary","精选广告知名品牌，特卖3.8折起，免费注册，抢10-50红包，千万红包等你拿，试试受气吧！");
        			params.putString("targetUrl", "http://share.example/downurl.aspx");
        		}
        		
        		if (shareType == 5) {
        			params.putString("imageUrl", "http://share.example/appfile/share_logo.png");
        		}
        		// For type 5 both imageUrl and imageLocalUrl are set; for other types only
        		// imageUrl. With shareType 1 the bundle holds title, summary, targetUrl, imageUrl,
        		// appName and req_type 1.
        		params.putString(shareType == 5 ? "imageLocalUrl" : "imageUrl", "http://share.example/appfile/share_logo.png");
        		params.putString("appName", "米啦米咖");
        		params.putInt("req_type", shareType);
        		doShareToQQ(params);
        		// The sheet closes at once, since doShareToQQ only posts the share and it runs
        		// later on the main thread.
        		if(popupWindow!=null)
    			{
    		  		popupWindow.dismiss();
        			popupWindow = null;
    			}
        	}
		});
    	
    	

    	QQZone.setOnClickListener(new OnClickListener(){
        	public void onClick(View arg0) {
        		Bundle params = new Bundle();
        		 
                 params.putInt("req_type", QzoneshareType);
                 params.putString("title", "米啦米咖-品牌美妆特卖商城，狂送红包！");
                		 
                 params.putString("summary", "精选广告知名品牌，特卖3.8折起，免费注册，抢10-50红包，千万红包等你拿，试试受气吧！");
        		 // Any type other than 6 also gets a link target.
        		 if (QzoneshareType != 6) {
                     params.putString("targetUrl", "http://share.example/downurl.aspx");
                 }
                 ArrayList<String> imageUrls = new ArrayList<String>();
                 // Every row's text goes into the list, empty strings included; with the single
                 // row added in onCreate, the list has one entry.
                 for (int i = 0; i < mImageContainerLayout.getChildCount(); ++i) {
                     LinearLayout linearlayout = (LinearLayout)mImageContainerLayout.getChildAt(i);
                     EditText editText = (EditText) linearlayout.getChildAt(1);
                     imageUrls.add(editText.getText().toString());
                 }
                 params.putStringArrayList("imageUrl", imageUrls);
                 doShareToQzone(params);
                 
                 if(popupWindow!=null)
     			{
                	popupWindow.dismiss();
        			popupWindow = null;
     			}
        	}
        });
    	
        

        // The animation style is set before showing. The popup is anchored to the decor view with
        // FILL gravity so it covers the whole screen.
        popupWindow.setAnimationStyle(R.style.AnimationFade);  
        
        View view = getWindow().getDecorView();
        popupWindow.showAtLocation(view, Gravity.FILL, 0, 0);  
    }
    
	
	/***** QQ分享 **********/
	private static boolean isServerSideLogin = false;
	
	/**
	 * Returns false without a client. Otherwise it needs a valid session and a non-null openId,
	 * and it shows a toast when either is missing.
	 */
	public static boolean ready(Context context) {
		if (mTencent == null) {
			return false;
		}
		
		boolean ready = mTencent.isSessionValid()
				&& mTencent.getQQToken().getOpenId() != null;
		if (!ready)
			Toast.makeText(context, "login and get openId first, please!",
					Toast.LENGTH_SHORT).show();
		return ready;
	}
	
	// request and result codes used by the Tencent SDK for login, QQ share and Qzone share
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each SDK result is handed on only when the result code matches, and super is called
		// afterwards in every case.
		if (requestCode == 10100) {
			if (resultCode == 10101) {
				Tencent.handleResultData(data, loginListener);
			}

		} else if (requestCode == 10103) {
			if (resultCode == RESULT_OK) {
				Tencent.handleResultData(data, qqShareListener);
			}
		} else if (requestCode == 10104) {
			if (resultCode == RESULT_OK) {
				Tencent.handleResultData(data, qZoneShareListener);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Share outcomes are received but ignored, in both this listener and the Qzone one below.
	 */
	IUiListener qqShareListener = new IUiListener() {
		public void onCancel() {
		}

		public void onComplete(Object response) {
		}

		public void onError(UiError e) {
		}
	};

	
	/**
	 * After BaseUiListener has checked the response, the login values are passed to
	 * initOpenidAndToken.
	 */
	IUiListener loginListener = new BaseUiListener() {
		protected void doComplete(JSONObject values) {
			initOpenidAndToken(values);
		}
	};
	
	/**
	 * Shows a failure dialog for a null or empty response. Any other response gets a success
	 * dialog and then the doComplete hook, which subclasses override.
	 */
	private class BaseUiListener implements IUiListener {
		public void onComplete(Object response) {
			if (null == response) {
				Util.showResultDialog(mactivity, "返回为空", "登录失败");
				return;
			}
			// The response must be a JSONObject; a different type fails here with a
			// ClassCastException.
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Util.showResultDialog(mactivity, "返回为空", "登录失败");
				return;
			}
			Util.showResultDialog(mactivity, response.toString(), "登录成功");
			doComplete(jsonResponse);
		}

		protected void doComplete(JSONObject values) {

		}

		public void onError(UiError e) {
			Util.dismissDialog();
		}

		public void onCancel() {
			Util.dismissDialog();
			if (isServerSideLogin) {
				isServerSideLogin = false;
			}
		}
	}
	
	/**
	 * Needs access_token, expires_in and openid. A missing key throws and is swallowed, an empty
	 * value skips the update, and only when all three are non-empty are both token and openId set.
	 */
	public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject
					.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}


	IUiListener qZoneShareListener = new IUiListener() {
		public void onCancel() {
		}

		public void onError(UiError e) {
		}

		public void onComplete(Object response) {
		}
	};
	
	/**
	 * Posts the share to the main handler so the SDK call runs on the UI thread; the null check
	 * happens when it runs, not when it is posted.
	 */
	private void doShareToQQ(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ(mactivity, params, qqShareListener);
				}
			}
		});
	}

	/**
	 * Same pattern as doShareToQQ, calling the Qzone share with its own listener.
	 */
	private void doShareToQzone(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQzone(mactivity, params,
							qZoneShareListener);
				}
			}
		});
	}
}

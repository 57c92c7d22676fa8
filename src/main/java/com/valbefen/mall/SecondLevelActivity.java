package com.valbefen.mall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.zxing.client.android.CaptureActivity;
import com.valbefen.mall.qqrelateclass.ThreadManager;
import com.valbefen.mall.qqrelateclass.Util;
import com.valbefen.mall.utils.AppUtil;
import com.valbefen.mall.utils.StringUtil;
import com.valbefen.mall.utils.asynctaskclass.MyTaskBitmap;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.wpa.WPA;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The WebView runs JavaScript, so the lint warnings for that are suppressed for the whole class.
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class SecondLevelActivity extends Activity {
	WebView SecondLevelWeb;
	TextView HeadTitle;
	// WebUrl and JpushUrl both come from the launching Intent; either or both may be null.
	String WebUrl;
	String pagerUrl;
	String JpushUrl;
	ImageView BackImg, ShareImg;
	RelativeLayout BackImgBackGroundView, ShareImgBackGroundView;
	// The two receivers below are registered in onCreate and unregistered in onDestroy, so they
	// only live as long as this screen.
	BroadcastReceiver WXPayResult;
	IntentFilter wxpayfiler;

	BroadcastReceiver ErWeiMaReceiver;
	IntentFilter ErWeiMafiler;
	// A non-null value means the share sheet is showing; every path that dismisses it also sets it
	// back to null, and ViewEvent and the back key depend on that.
	PopupWindow popupWindowDE = null;

	// Static, so ready() and initOpenidAndToken can use it without an instance; each onCreate
	// replaces it with a new instance.
	public static Tencent mTencent;
	private static boolean isServerSideLogin = false;
	// shareType and QzoneshareType stay at 1 in this class, so the ==5 and !=6 branches in the QQ
	// and Qzone builders always take the same side.
	private int shareType = 1;
	private int QzoneshareType = 1;

	private LinearLayout mImageContainerLayout = null;
	private String shareTitle = null;
	private String shareDesc = null;
	private String shareImgurl = null;
	private String sharePagerurl = null;
	private String shareTo = null;

	Activity mActivity = this;

	private String PrepayId = null;
	private String NonceStr = null;
	private String TimeStamp = null;
	private String Packages = null;
	private String Sign = null;

	private final static int FILECHOOSER_RESULTCODE = 1;
	// The pending file-chooser callback from the page; it is cleared once a result has been
	// delivered, so it is answered only once.
	private ValueCallback<Uri> mUploadMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.secondlevel);
		MyApplication.getInstance().addActivity(mActivity);

		HeadTitle = (TextView) findViewById(R.id.ContentTitle);
		BackImg = (ImageView) findViewById(R.id.BackPic);
		ShareImg = (ImageView) findViewById(R.id.ContentSharePic);
		BackImgBackGroundView = (RelativeLayout) findViewById(R.id.BackPicBGView);
		ShareImgBackGroundView = (RelativeLayout) findViewById(R.id.ContentSharePicBGView);
		SecondLevelWeb = (WebView) findViewById(R.id.SecondLevelWeb);

		// One row from image_picker_layout is added and numbered with the child count before the
		// add, plus one; for an empty container the row reads "1". Later, the Qzone share puts one
		// image URL in its list per child of this container.
		mImageContainerLayout = (LinearLayout) mActivity.findViewById(R.id.image_picker_layout);
		int num = mImageContainerLayout.getChildCount();
		LinearLayout addItem = (LinearLayout) LayoutInflater.from(SecondLevelActivity.this).inflate(
				R.layout.image_picker_layout, null);
		mImageContainerLayout.addView(addItem);
		TextView textView0 = (TextView) addItem.getChildAt(0);
		textView0.setText(String.valueOf((num + 1)));
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);

		Intent WebIntent = getIntent();
		// The WebView and its clients are set up before any URL is loaded, so links from the first
		// page already pass through the handlers below.
		WebUrl = WebIntent.getStringExtra("passedUrl");
		JpushUrl = WebIntent.getStringExtra("JpushpassedUrl");

		SecondLevelWeb.getSettings().setJavaScriptEnabled(true);
		SecondLevelWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result;
				Log.e("url", "SecondLevelActivity :" + url);
				// 分享
				if (url.startsWith("appcall://share?")) {
					String[] AppShare = url.split("share[?]");
					String ShareStr = AppShare[1];
					String[] ShareString = ShareStr.split("&");

					shareTitle = StringUtil.GetValue(URLDecoder.decode(ShareString[0]));
					shareDesc = StringUtil.GetValue(URLDecoder.decode(ShareString[1]));
					shareImgurl = StringUtil.GetValue(URLDecoder.decode(ShareString[2]));
					sharePagerurl = StringUtil.GetValueRl(URLDecoder.decode(ShareString[3]));
					shareTo = URLDecoder.decode(ShareString[4]);

					// The fifth part keeps its key, so it is compared whole against "to=qq" and
					// the like. "to=none" opens the share sheet instead of sharing straight away,
					// and any other value does nothing.
					if (shareTo.equals("to=qq")) {
						ShareToQQ();
					} else if (shareTo.equals("to=qzone")) {
						ShareToQQSpace();
					} else if (shareTo.equals("to=weixin")) {
						ShareToWeiXin();
					} else if (shareTo.equals("to=pengyouquan")) {
						ShareToWeiXinZone();
					} else if (shareTo.equals("to=none")) {
						ViewEvent();
					}

					result = true;
				}
				// 跳转到qq聊天
				else if (url.startsWith("appcall://qqchat?no")) {
					String[] linkUrl = url.split("=");
					String qqNum = linkUrl[1];
					// The chat is started only if one of the two QQ client packages is installed;
					// otherwise a toast is shown.
					if (AppUtil.isAvilible(mActivity, "com.tencent.mobileqqi")
							|| AppUtil.isAvilible(mActivity, "com.tencent.mobileqq")) {
						QQAuth mqqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", mActivity);
						WPA mWPA = new WPA(mActivity, mqqAuth.getQQToken());

						mWPA.startWPAConversation(mActivity, qqNum, "");
					} else {
						Toast.makeText(mActivity, "您未安装手机qq客户端", Toast.LENGTH_SHORT).show();
					}
					result = true;
				}
				// 微信支付
				else if (url.startsWith("appcall://wechatpay?")) {
					// Split in the same way as share links. Only the fourth part is URL-decoded
					// before it is read, while the other four are passed to StringUtil.GetValue as
					// they arrive.
					String[] AppShare = url.split("wechatpay[?]");
					String ShareStr = AppShare[1];
					String[] WXPay = ShareStr.split("&");

					PrepayId = StringUtil.GetValue(WXPay[0]);
					NonceStr = StringUtil.GetValue(WXPay[1]);
					TimeStamp = StringUtil.GetValue(WXPay[2]);
					Packages = StringUtil.GetValueSp(URLDecoder.decode(WXPay[3]));
					Sign = StringUtil.GetValue(WXPay[4]);

					AskWeiXinPay();
					Toast.makeText(mActivity, " 开始支付 ", Toast.LENGTH_LONG).show();
					result = true;
				} else if (url.equals("appcall://scanqr")) {
					// 扫描二维码
					Intent intent = new Intent(mActivity, CaptureActivity.class);
					startActivity(intent);
					result = true;
				} else {
					result = super.shouldOverrideUrlLoading(view, url);
				}
				return result;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				// 分享
				if (url.startsWith("appcall://share?")) {
					String[] AppShare = url.split("share[?]");
					String ShareStr = AppShare[1];
					String[] ShareString = ShareStr.split("&");

					shareTitle = StringUtil.GetValue(URLDecoder.decode(ShareString[0]));
					shareDesc = StringUtil.GetValue(URLDecoder.decode(ShareString[1]));
					shareImgurl = StringUtil.GetValue(URLDecoder.decode(ShareString[2]));
					sharePagerurl = StringUtil.GetValueRl(URLDecoder.decode(ShareString[3]));
					shareTo = URLDecoder.decode(ShareString[4]);

					if (shareTo.equals("to=qq")) {
						ShareToQQ();
					} else if (shareTo.equals("to=qzone")) {
						ShareToQQSpace();
					} else if (shareTo.equals("to=weixin")) {
						ShareToWeiXin();
					} else if (shareTo.equals("to=pengyouquan")) {
						ShareToWeiXinZone();
					} else if (shareTo.equals("to=none")) {
						ViewEvent();
					}
				}

				super.onLoadResource(view, url);
			}

		});
		SecondLevelWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Without a page title the header falls back to the fixed detail-page text.
				if (title != null) {
					HeadTitle.setText(title);
				} else {
					HeadTitle.setText("详情页");
				}
				super.onReceivedTitle(view, title);
			}

			// Three signatures that older WebViews may call. Each stores the callback and opens a
			// chooser with FILECHOOSER_RESULTCODE, and onActivityResult answers it. The
			// two-argument version accepts any type, the others only images; acceptType and
			// capture are ignored.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				mActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);

			}

			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				mActivity.startActivityForResult(Intent.createChooser(i, "File Browser"),
						FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
					String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				mActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);

			}
		});
		// When both extras are present, the later loadUrl replaces the push URL with WebUrl.
		if (JpushUrl != null) {
			SecondLevelWeb.loadUrl(JpushUrl);
		}
		if (WebUrl != null) {
			SecondLevelWeb.loadUrl(WebUrl);
		}

		BackImgBackGroundView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the user-centre page the screen is finished, and the history check below
				// still runs afterwards.
				if (HeadTitle.getText().equals("用户中心")) {
					mActivity.finish();
					overridePendingTransition(R.anim.activityleftentry, R.anim.activityrightexit);
				}
				if (SecondLevelWeb.canGoBack()) {
					// the page that going back lands on, read from the history before the WebView gets there
					WebBackForwardList history = SecondLevelWeb.copyBackForwardList();
					// Index currentIndex-1 is the entry that goBack will land on. Its URL is read
					// first because after goBack the history has already moved.
					String CurrentUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl();
					SecondLevelWeb.goBack();
					// An order-result page is loaded again instead of being shown from history, so
					// it shows fresh content rather than the copy in the history.
					if (CurrentUrl.startsWith(MiKaConstants.UserOrderResultUrl)) {
						SecondLevelWeb.loadUrl(CurrentUrl);
					}
				} else {
					mActivity.finish();
					overridePendingTransition(R.anim.activityleftentry, R.anim.activityrightexit);
				}
			}
		});

		ShareImgBackGroundView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share icon does not open the sheet itself; it only calls the page's
				// sharenow() function.
				SecondLevelWeb.loadUrl("javascript:sharenow()");
			}
		});

		// 扫码的广播
		ErWeiMaReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A null result turns into the text "null" through String.valueOf before it is
				// quoted for the page.
				String QRmyCode = intent.getStringExtra("scan_result");
				// 扫码内容作为字符串字面量传入，避免注入脚本
				SecondLevelWeb.loadUrl("javascript:ScanCodeCallBack("
						+ JSONObject.quote(String.valueOf(QRmyCode)) + ")");
			}
		};
		// Scan results arrive as a broadcast with action "ErWeiMa" carrying "scan_result", not
		// through onActivityResult.
		ErWeiMafiler = new IntentFilter("ErWeiMa");
		// registered once, with the screen, and unregistered in onDestroy
		registerReceiver(ErWeiMaReceiver, ErWeiMafiler);
		WXPayResult = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A broadcast with action "WXPaid" only tells the page to run
				// gotowechatpayresult(); no payment data is passed.
				SecondLevelWeb.loadUrl("javascript:gotowechatpayresult()");
			}
		};
		wxpayfiler = new IntentFilter("WXPaid");
		registerReceiver(WXPayResult, wxpayfiler);
	}

	@Override
	protected void onResume() {
		// JPush's resume and pause hooks are paired with the activity's own lifecycle calls.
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
		// Both receivers are unregistered here to match the registration in onCreate, and the
		// sheet is dismissed so it does not outlive the window.
		unregisterReceiver(WXPayResult);
		unregisterReceiver(ErWeiMaReceiver);
		if (popupWindowDE != null) {
			popupWindowDE.dismiss();
			popupWindowDE = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result;
		// Only ACTION_DOWN of the back key is handled here; the matching key-up and all other keys
		// go to the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// An open share sheet takes priority, so the first back press only closes it.
				if (popupWindowDE != null) {
					popupWindowDE.dismiss();
					popupWindowDE = null;
					result = true;
				} else {
					if (HeadTitle.getText().equals("用户中心")) {
						mActivity.finish();
						overridePendingTransition(R.anim.activityleftentry, R.anim.activityrightexit);
					}
					if (SecondLevelWeb.canGoBack()) {
						// the page that going back lands on, read from the history before the WebView gets there
						WebBackForwardList history = SecondLevelWeb.copyBackForwardList();
						String CurrentUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl();
						SecondLevelWeb.goBack();
						if (CurrentUrl.startsWith(MiKaConstants.UserOrderResultUrl)) {
							SecondLevelWeb.loadUrl(CurrentUrl);
						}
						result = true;
					} else {
						mActivity.finish();
						overridePendingTransition(R.anim.activityleftentry, R.anim.activityrightexit);
						// When there is no history left, the screen finishes and the event still
						// goes to the default dispatch.
						result = super.dispatchKeyEvent(event);
					}
				}
				break;
			default:
				result = super.dispatchKeyEvent(event);
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	// 分享
	public void ViewEvent() {
		Log.e("url", "sharePagerurl" + sharePagerurl + "  Img" + shareImgurl + " content"
				+ shareTitle + "," + shareDesc);
		// Works as a toggle: a call while the sheet is showing closes it, and otherwise the sheet
		// is built and shown.
		if (popupWindowDE != null) {
			popupWindowDE.dismiss();
			popupWindowDE = null;
		} else {
			LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(
					LAYOUT_INFLATER_SERVICE);
			View popupView = layoutInflater.inflate(R.layout.sharetencent_layout, null);
			RelativeLayout weChatZone = (RelativeLayout) popupView.findViewById(R.id.imageView1);
			RelativeLayout weChat = (RelativeLayout) popupView.findViewById(R.id.imageView2);
			RelativeLayout QQ = (RelativeLayout) popupView.findViewById(R.id.imageView3);
			RelativeLayout QQZone = (RelativeLayout) popupView.findViewById(R.id.imageView4);
			TextView nullWindowup = (TextView) popupView.findViewById(R.id.nullWindowup);
			TextView nullWindowdown = (TextView) popupView.findViewById(R.id.nullWindowdown);
			ImageView CloseView = (ImageView) popupView.findViewById(R.id.CloseShareView);

			// Full-screen popup; the two empty areas nullWindowup and nullWindowdown and the close
			// icon each dismiss it.
			popupWindowDE = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			popupWindowDE.setOutsideTouchable(true);
			nullWindowup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindowDE != null) {
						popupWindowDE.dismiss();
						popupWindowDE = null;
					}
				}
			});

			nullWindowdown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindowDE != null) {
						popupWindowDE.dismiss();
						popupWindowDE = null;
					}
				}
			});

			CloseView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindowDE != null) {
						popupWindowDE.dismiss();
						popupWindowDE = null;
					}
				}
			});
			weChatZone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", false);
					api.registerApp("YOUR_WECHAT_APP_ID");
					// The page URL is captured when the button is tapped, before the thumbnail
					// download starts; the title and description are read from the fields when
					// onPostExecute runs.
					String orderMsg = sharePagerurl;
					new MyTaskBitmap() {
						@Override
						protected void onPostExecute(Bitmap bmp) {
							WXWebpageObject webpage = new WXWebpageObject();
							webpage.webpageUrl = orderMsg;
							WXMediaMessage msg = new WXMediaMessage(webpage);
							msg.title = shareTitle;
							msg.description = shareDesc;
							try {
								// The thumbnail is scaled to 150x150 and the full-size bitmap is
								// recycled if scaling made a new one. Any failure here, including
								// a missing bitmap, is caught, and the message is sent without a
								// thumbnail.
								Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
								if (thumbBmp != bmp) bmp.recycle();
								msg.setThumbImage(thumbBmp);
							} catch (Exception e) {
								e.printStackTrace();
							}

							SendMessageToWX.Req req = new SendMessageToWX.Req();
							// The current time in milliseconds is used as the transaction id. The
							// Timeline scene posts to Moments, while the Session scene in the next
							// handler sends to a chat.
							req.transaction = String.valueOf(System.currentTimeMillis());
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
							api.sendReq(req);
						}
					}.execute(shareImgurl);
					// The sheet closes right away; the share itself goes out later, when the image
					// download finishes.
					if (popupWindowDE != null) {
						popupWindowDE.dismiss();
						popupWindowDE = null;
					}
				}

			});
			weChat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", false);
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
							try {
								Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
								if (thumbBmp != bmp) bmp.recycle();
								msg.setThumbImage(thumbBmp);
							} catch (Exception e) {
								e.printStackTrace();
							}

							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = String.valueOf(System.currentTimeMillis());
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneSession;
							api.sendReq(req);
						}
					}.execute(shareImgurl);
					if (popupWindowDE != null) {
						popupWindowDE.dismiss();
						popupWindowDE = null;
					}

				}
			});

			QQ.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String orderMsg = sharePagerurl;
					Bundle params = new Bundle();
					// With shareType 1 the bundle carries title, summary, targetUrl, imageUrl,
					// appName and req_type 1; the type-5 branches are not taken.
					if (shareType != 5) {
						params.putString("title", shareTitle);
						params.putString("summary", shareDesc);
						params.putString("targetUrl", orderMsg);
					}
					if (shareType == 5) {
						params.putString("imageUrl", shareImgurl);
					}
					params.putString((shareType == 5) ? "imageLocalUrl" : "imageUrl", shareImgurl);
					params.putString("appName", "示例商城");
					params.putInt("req_type", shareType);
					doShareToQQ(params);
					if (popupWindowDE != null) {
						popupWindowDE.dismiss();
						popupWindowDE = null;
					}
				}
			});

			QQZone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String orderMsg = sharePagerurl;
					Bundle params = new Bundle();
					params.putInt("req_type", QzoneshareType);
					params.putString("title", shareTitle);
					params.putString("summary", shareDesc);
					if (QzoneshareType != 6) {
						params.putString("targetUrl", orderMsg);
					}

					ArrayList<String> imageUrls = new ArrayList<String>();
					// Each child of mImageContainerLayout adds one more copy of the same image
					// URL; with the single row from onCreate the list holds one entry.
					for (int i = 0; i < mImageContainerLayout.getChildCount(); i++) {
						imageUrls.add(shareImgurl);
					}
					params.putStringArrayList("imageUrl", imageUrls);

					doShareToQzone(params);
					if (popupWindowDE != null) {
						popupWindowDE.dismiss();
						popupWindowDE = null;
					}
				}
			});
			// 显示PopupWindow
			popupWindowDE.setAnimationStyle(R.style.AnimationFade);
			View secondView = getWindow().getDecorView();
			// Shown over the decor view, so the sheet covers the whole window.
			popupWindowDE.showAtLocation(secondView, Gravity.FILL, 10, 0);
		}
	}

	// Returns false without a toast when no Tencent instance exists. It also returns false, and
	// shows a toast, when the session is invalid or has no openId.
	public static boolean ready(Context context) {
		if (mTencent == null) {
			return false;
		}
		boolean ready = mTencent.isSessionValid() && mTencent.getQQToken().getOpenId() != null;
		if (!ready)
			Toast.makeText(context, "login and get openId first, please!", Toast.LENGTH_SHORT)
					.show();
		return ready;
	}

	// Login results go through BaseUiListener's checks first; only a non-empty JSON response
	// reaches doComplete, which stores the token.
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			initOpenidAndToken(values);
		}
	};

	// Share results are received here but nothing is done with them.
	IUiListener qqShareListener = new IUiListener() {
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each Tencent request code goes to its own listener: login needs result code 10101, while
		// the two share results need RESULT_OK.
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
		} else if (requestCode == FILECHOOSER_RESULTCODE) {
			// A chooser result with no waiting callback is ignored.
			if (null == mUploadMessage)
				return;
			Uri result = null;
			// A cancelled pick or missing data passes null, which still releases the page's
			// pending file input.
			if (data != null && resultCode == RESULT_OK) {
				result = data.getData();
			}
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// onComplete casts the response to JSONObject, so the SDK must hand back a JSONObject. Both
	// null and empty responses show the failure dialog without reaching doComplete.
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			if (null == response) {
				Util.showResultDialog(mActivity, "返回为空", "登录失败");
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Util.showResultDialog(mActivity, "返回为空", "登录失败");
				return;
			}
			Util.showResultDialog(mActivity, response.toString(), "登录成功");
			doComplete(jsonResponse);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Util.dismissDialog();
		}

		@Override
		public void onCancel() {
			Util.dismissDialog();
			// Clears the server-side login flag on cancel.
			if (isServerSideLogin) {
				isServerSideLogin = false;
			}
		}
	}

	// All three keys must be present and non-empty for the session to be updated. A missing key
	// throws inside the try and is swallowed, so the old token stays in place.
	public static void initOpenidAndToken(JSONObject jsonObject) {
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

	// Posted to the main handler, so the SDK call runs on the UI thread from any caller. mTencent
	// is checked when the runnable runs, not when it is posted.
	private void doShareToQQ(final Bundle params) {
		// 在主线程执行QQ分享
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ(mActivity, params, qqShareListener);
				}
			}
		});

	}

	private void doShareToQzone(final Bundle params) {
		// 在主线程执行QZone分享
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQzone(mActivity, params, qZoneShareListener);
				}
			}
		});

	}

	// Sends the values parsed from the latest wechatpay link as they are; the outcome comes back
	// later through the "WXPaid" broadcast.
	public void AskWeiXinPay() {

		IWXAPI msgApi = WXAPIFactory.createWXAPI(mActivity, null);
		PayReq req = new PayReq();
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = "YOUR_WECHAT_PARTNER_ID";
		req.prepayId = PrepayId;
		req.packageValue = Packages;
		req.nonceStr = NonceStr;
		req.timeStamp = TimeStamp;
		req.sign = Sign;
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		msgApi.sendReq(req);

	}

	// All share values are copied into locals before the download starts, so a newer share link
	// cannot change a share that is already under way.
	public void ShareToWeiXin() {
		String ShareUrl = sharePagerurl;
		String Sharetitle = shareTitle;
		String shareimg = shareImgurl;
		String sharecont = shareDesc;

		IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		String orderMsg = ShareUrl;
		new MyTaskBitmap() {
			@Override
			protected void onPostExecute(Bitmap bmp) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = orderMsg;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = Sharetitle;
				msg.description = sharecont;
				try {
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
					if (thumbBmp != bmp) bmp.recycle();
					msg.setThumbImage(thumbBmp);
				} catch (Exception e) {
					e.printStackTrace();
				}
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
			}
		}.execute(shareimg);

	}

	// Same as ShareToWeiXin, except that the request uses the Timeline scene instead of Session.
	public void ShareToWeiXinZone() {
		String ShareUrl = sharePagerurl;
		String Sharetitle = shareTitle;
		String shareimg = shareImgurl;
		String sharecont = shareDesc;
		IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		String orderMsg = ShareUrl;
		new MyTaskBitmap() {
			@Override
			protected void onPostExecute(Bitmap bmp) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = orderMsg;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = Sharetitle;
				msg.description = sharecont;
				try {
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
					if (thumbBmp != bmp) bmp.recycle();
					msg.setThumbImage(thumbBmp);
				} catch (Exception e) {
					e.printStackTrace();
				}

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);
			}
		}.execute(shareimg);

	}

	// Same bundle rules as the sheet's QQ button, but the values are copied into locals when the
	// method is called.
	public void ShareToQQ() {
		String orderMsg = sharePagerurl;
		String mainTitle = shareTitle;
		String subText = shareDesc;
		String picUrl = shareImgurl;
		Bundle params = new Bundle();
		if (shareType != 5) {
			params.putString("title", mainTitle);
			params.putString("summary", subText);
			params.putString("targetUrl", orderMsg);
		}
		if (shareType == 5) {
			params.putString("imageUrl", picUrl);
		}
		params.putString((shareType == 5) ? "imageLocalUrl" : "imageUrl", picUrl);
		params.putString("appName", "示例商城");
		params.putInt("req_type", shareType);
		doShareToQQ(params);
	}

	public void ShareToQQSpace() {
		String orderMsg = sharePagerurl;
		String mainTitle = shareTitle;
		String subText = shareDesc;
		String picUrl = shareImgurl;
		Bundle params = new Bundle();
		params.putInt("req_type", QzoneshareType);
		params.putString("title", mainTitle);
		params.putString("summary", subText);
		if (QzoneshareType != 6) {
			params.putString("targetUrl", orderMsg);
		}

		ArrayList<String> imageUrls = new ArrayList<String>();
		// One image URL per child of the picker container, just as for the sheet's Qzone button.
		for (int i = 0; i < mImageContainerLayout.getChildCount(); i++) {
			imageUrls.add(picUrl);
		}
		params.putStringArrayList("imageUrl", imageUrls);

		doShareToQzone(params);
	}

}

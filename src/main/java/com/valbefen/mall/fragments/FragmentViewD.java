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
import android.widget.FrameLayout;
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
public class FragmentViewD extends Fragment {
	/**
	 * Shared by every instance; it is non-null exactly while the chooser popup is on screen,
	 * because each dismiss path in ViewEvent also resets it to null.
	 */
	public static PopupWindow popupWindowD = null;
	RelativeLayout MenuPicBackGroundView, SharePicBackGroundView;
	PullToRefreshLayout layoutd;

	private String shareTitle = null, shareDesc = null, shareImgurl = null,
			sharePagerurl = null, shareTo = null;
	/**
	 * Sent as req_type to the QQ SDK; at its initial value 1 the QQ button sends title, summary,
	 * target url and imageUrl.
	 */
	private int shareType = 1;
	/**
	 * Sent as req_type for Qzone shares; targetUrl is left out only when this is 6.
	 */
	private int QzoneshareType = 1;
	ImageView MenuPic, SharePic;
	/**
	 * Picker row container owned by the activity; its child count decides how many image URLs the
	 * Qzone share sends.
	 */
	private LinearLayout mImageContainerLayout = null;
	/**
	 * Created in onCreate and null until then, which ready() and the share helpers check.
	 */
	public static Tencent mTencent;
	/**
	 * Static so the refresh listener and click handlers reach the current page; each onCreateView
	 * replaces it.
	 */
	public static WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragviewD = inflater.inflate(R.layout.framelayoutd, container,
				false);
		MenuPic = (ImageView) fragviewD.findViewById(R.id.MenuPic);
		SharePic = (ImageView) fragviewD.findViewById(R.id.SharePic);
		MenuPicBackGroundView = (RelativeLayout) fragviewD
				.findViewById(R.id.MenuPicBGView);
		SharePicBackGroundView = (RelativeLayout) fragviewD
				.findViewById(R.id.SharePicBGView);
		layoutd = ((PullToRefreshLayout) fragviewD
				.findViewById(R.id.refresh_view));
		// Pulling reloads the page; the refresh indicator is closed later in onPageFinished, not
		// here.
		layoutd.setOnRefreshListener(new MyListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				webView.reload();
				super.onRefresh(pullToRefreshLayout);

			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				super.onLoadMore(pullToRefreshLayout);
			}
		});
		webView = (WebView) fragviewD.findViewById(R.id.FrameWebD);
		// JavaScript is needed both by the page itself and by the javascript:sharenow() call from
		// the share button.
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("url", "onCreat " + url);
				if (url.startsWith("appcall://share?")) {
					// Splitting on the regex share[?] leaves the query in AppShare[1]; the fields
					// are positional, so the page must send title, description, image url, page
					// url and target in that order, and fewer than five fields throws
					// ArrayIndexOutOfBoundsException.
					String[] AppShare = url.split("share[?]");
					String[] ShareString = AppShare[1].split("&");
					Log.e("url", "PayInfo : \n" + ShareString[0] + "\n"
							+ ShareString[1] + "\n" + ShareString[2] + "\n"
							+ ShareString[3] + "\n" + ShareString[4]);
					shareTitle = StringUtil
							.GetValue(URLDecoder.decode(ShareString[0]));
					shareDesc = StringUtil
							.GetValue(URLDecoder.decode(ShareString[1]));
					shareImgurl = StringUtil
							.GetValue(URLDecoder.decode(ShareString[2]));
					sharePagerurl = StringUtil.GetValueRl(URLDecoder
							.decode(ShareString[3]));
					// The target is URL-decoded but keeps its key, so it is matched as to=weixin
					// and not as weixin.
					shareTo = URLDecoder.decode(ShareString[4]);
					// Four targets go to the activity's share methods, to=none shows this
					// fragment's own chooser, and any other value does nothing.
					if (shareTo.equals("to=qq")) {
						ViewControlActivity activity = (ViewControlActivity) getActivity();
						activity.ShareToQQ(shareTitle, shareDesc, shareImgurl,
								sharePagerurl);
					} else if (shareTo.equals("to=qzone")) {
						ViewControlActivity activity = (ViewControlActivity) getActivity();
						activity.ShareToQQSpace(shareTitle, shareDesc, shareImgurl,
								sharePagerurl);
					} else if (shareTo.equals("to=weixin")) {
						ViewControlActivity activity = (ViewControlActivity) getActivity();
						activity.ShareToWeiXin(shareTitle, shareDesc, shareImgurl,
								sharePagerurl);
					} else if (shareTo.equals("to=pengyouquan")) {
						ViewControlActivity activity = (ViewControlActivity) getActivity();
						activity.ShareToWeiXinZone(shareTitle, shareDesc, shareImgurl,
								sharePagerurl);
					} else if (shareTo.equals("to=none")) {
						ViewEvent(shareTitle, shareDesc, shareImgurl,
								sharePagerurl);
					}
				} else {
					// Every non-share link opens in SecondLevelActivity with its URL as passedUrl
					// and a slide animation; returning true keeps this WebView on its current
					// page.
					Intent intent = new Intent(getActivity(),
							SecondLevelActivity.class);
					intent.putExtra("passedUrl", url);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.activityrightentry,
							R.anim.activityleftexit);
				}
				return true;

			}

			@Override
			public void onLoadResource(WebView view, String url) {

				// Share URLs that arrive as resource loads, not only as navigations, are parsed
				// and dispatched the same way as in shouldOverrideUrlLoading.
				if (url.startsWith("appcall://share?")) {
					String[] AppShare = url.split("share[?]");
					String[] ShareString = AppShare[1].split("&");
					Log.e("url", "PayInfo : \n" + ShareString[0] + "\n"
							+ ShareString[1] + "\n" + ShareString[2] + "\n"
							+ ShareString[3] + "\n" + ShareString[4]);
					shareTitle = StringUtil
							.GetValue(URLDecoder.decode(ShareString[0]));
					shareDesc = StringUtil
							.GetValue(URLDecoder.decode(ShareString[1]));
					shareImgurl = StringUtil
							.GetValue(URLDecoder.decode(ShareString[2]));
					sharePagerurl = StringUtil.GetValueRl(URLDecoder
							.decode(ShareString[3]));
					shareTo = URLDecoder.decode(ShareString[4]);
					if (shareTo.equals("to=qq")) {
						ViewControlActivity activity = (ViewControlActivity) getActivity();
						activity.ShareToQQ(shareTitle, shareDesc, shareImgurl,
								sharePagerurl);
					} else if (shareTo.equals("to=qzone")) {
						ViewControlActivity activity = (ViewControlActivity) getActivity();
						activity.ShareToQQSpace(shareTitle, shareDesc, shareImgurl,
								sharePagerurl);
					} else if (shareTo.equals("to=weixin")) {
						ViewControlActivity activity = (ViewControlActivity) getActivity();
						activity.ShareToWeiXin(shareTitle, shareDesc, shareImgurl,
								sharePagerurl);
					} else if (shareTo.equals("to=pengyouquan")) {
						ViewControlActivity activity = (ViewControlActivity) getActivity();
						activity.ShareToWeiXinZone(shareTitle, shareDesc, shareImgurl,
								sharePagerurl);
					} else if (shareTo.equals("to=none")) {
						ViewEvent(shareTitle, shareDesc, shareImgurl,
								sharePagerurl);
					}
				}
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Ends the pull-to-refresh animation started by onRefresh; it also runs after the
				// first load.
				layoutd.refreshFinish(0);
				super.onPageFinished(view, url);
			}
		});
		webView.loadUrl(MiKaConstants.ViewFragDUrl);
		MenuPicBackGroundView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				SetTag();
			}
		});
		SharePicBackGroundView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				webView.loadUrl("javascript:sharenow()");
			}
		});
		return fragviewD;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs in onCreate, so the activity layout must already contain image_picker_layout.
		// Each fragment creation appends one numbered row: an empty container gets a row labelled
		// 1, and one with two rows gets a row labelled 3.
		mImageContainerLayout = (LinearLayout) getActivity().findViewById(
				R.id.image_picker_layout);
		int num = mImageContainerLayout.getChildCount();
		LinearLayout addItem = (LinearLayout) LayoutInflater
				.from(getActivity()).inflate(R.layout.image_picker_layout, null);
		mImageContainerLayout.addView(addItem);
		TextView textView0 = (TextView) addItem.getChildAt(0);
		textView0.setText(String.valueOf(num + 1));

		// Each onCreate replaces the shared static client used by ready(), the share helpers and
		// initOpenidAndToken.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Sets the same menu handler as onCreateView, so it is in place again each time the
		// fragment starts.
		MenuPicBackGroundView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				SetTag();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void SetTag() {
		// Broadcasts locally that fragment d made the request, then asks the activity to select
		// tab index 5.
		Intent intent = new Intent("FragmentNo");
		intent.putExtra("FragmentNo", "d");
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		ViewControlActivity activity = ((ViewControlActivity) getActivity());
		activity.setTabSelection(5);
	}

	private void ViewEvent(String shareTitle, String shareDesc,
			String shareImgurl, final String sharePagerurl) {
		Log.e("url", "myshareContent:" + shareTitle + "\n" + shareImgurl + "\n"
				+ sharePagerurl);
		// Acts as a toggle: a call while the popup is showing only closes it, and the next call
		// builds a new one.
		if (popupWindowD != null) {
			popupWindowD.dismiss();
			popupWindowD = null;
		} else {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getBaseContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			View popupView = layoutInflater.inflate(
					R.layout.sharetencent_layout, null);
			RelativeLayout weChatZone = (RelativeLayout) popupView
					.findViewById(R.id.imageView1);
			RelativeLayout weChat = (RelativeLayout) popupView
					.findViewById(R.id.imageView2);
			RelativeLayout QQ = (RelativeLayout) popupView
					.findViewById(R.id.imageView3);
			RelativeLayout QQZone = (RelativeLayout) popupView
					.findViewById(R.id.imageView4);

			TextView nullWindowup = (TextView) popupView
					.findViewById(R.id.nullWindowup);
			TextView nullWindowdown = (TextView) popupView
					.findViewById(R.id.nullWindowdown);
			ImageView CloseView = (ImageView) popupView
					.findViewById(R.id.CloseShareView);
			// Full-screen popup; the empty text areas above and below the buttons and the close
			// icon each dismiss it and clear the static field.
			popupWindowD = new PopupWindow(popupView,
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			popupWindowD.setOutsideTouchable(true);

			nullWindowup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindowD != null) {
						popupWindowD.dismiss();
						popupWindowD = null;
					}
				}
			});
			nullWindowdown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindowD != null) {
						popupWindowD.dismiss();
						popupWindowD = null;
					}
				}
			});
			CloseView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindowD != null) {
						popupWindowD.dismiss();
						popupWindowD = null;
					}
				}
			});

			weChatZone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each click creates and registers a new WeChat API object, then downloads the
					// thumbnail with MyTaskBitmap; the request is sent from onPostExecute once the
					// bitmap, or null, arrives.
					IWXAPI api = WXAPIFactory
							.createWXAPI(getActivity(),
									"YOUR_WX_APP_ID", false);
					api.registerApp("YOUR_WX_APP_ID");

					String orderMsg = sharePagerurl;
					new MyTaskBitmap() {
						@Override
						protected void onPostExecute(Bitmap bmp) {
							WXWebpageObject webpage = new WXWebpageObject();
							webpage.webpageUrl = orderMsg;
							WXMediaMessage msg = new WXMediaMessage(webpage);
							msg.title = shareTitle;
							msg.description = shareDesc ;
							// If the download failed and bitmap is null, the scaling throws and is caught,
							// so the message goes out without a thumbnail. The image is forced to 150x150
							// whatever its aspect ratio, and the original is recycled once it is scaled into a new one.
							try {
								Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,
										150, 150, true);
								if (thumbBmp != bmp) bmp.recycle();
								msg.setThumbImage(thumbBmp);
							} catch (Exception e) {
								e.printStackTrace();
							}
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							// The current time in milliseconds, as a string, serves as the
							// request's transaction id.
							req.transaction = String.valueOf(System.currentTimeMillis());
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
							api.sendReq(req);
						}
					}.execute(shareImgurl);

					// The popup closes right after the download starts, before the message is
					// sent.
					if (popupWindowD != null) {
						popupWindowD.dismiss();
						popupWindowD = null;
					}
				}
			});
			// Same flow as the timeline button; only the scene differs, WXSceneSession instead of
			// WXSceneTimeline.
			weChat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IWXAPI api = WXAPIFactory
							.createWXAPI(getActivity(),
									"YOUR_WX_APP_ID", false);
					api.registerApp("YOUR_WX_APP_ID");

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
								Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,
										150, 150, true);
								if (thumbBmp != bmp) bmp.recycle();
								msg.setThumbImage(thumbBmp);
							} catch (Exception e) {
								e.printStackTrace();
							}
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = String.valueOf(System.currentTimeMillis());
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneSession ;
							api.sendReq(req);
						}
					}.execute(shareImgurl);

					if (popupWindowD != null) {
						popupWindowD.dismiss();
						popupWindowD = null;
					}
				}
			});
			QQ.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With shareType 1 the bundle gets title, summary, targetUrl and imageUrl;
					// with 5 it gets only imageUrl and imageLocalUrl, both set to shareImgurl.
					final String orderMsg = sharePagerurl;
					final Bundle params = new Bundle();
					// type 5 is an image-only share
					if (shareType != 5) {
						params.putString("title", shareTitle);
						params.putString("summary", shareDesc);
						params.putString("targetUrl",
								orderMsg);
					}
					if (shareType == 5) {
						params.putString("imageUrl",
								shareImgurl);
					}
					params.putString(
							shareType == 5 ? "imageLocalUrl"
									: "imageUrl", shareImgurl);
					// appName and req_type are added for every share type.
					params.putString("appName", "示例商城");
					params.putInt("req_type", shareType);
					doShareToQQ(params);

					if (popupWindowD != null) {
						popupWindowD.dismiss();
						popupWindowD = null;
					}
				}
			});
			QQZone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String orderMsg = sharePagerurl;
					final Bundle params = new Bundle();
					// title and summary are always sent, and targetUrl is left out only when
					// QzoneshareType is 6.
					params.putInt("req_type",
							QzoneshareType);
					params.putString("title", shareTitle);
					params.putString("summary", shareDesc);
					if (QzoneshareType != 6) {
						params.putString("targetUrl",
								orderMsg);
					}
					ArrayList<String> imageUrls = new ArrayList<String>();
					// The list gets one copy of shareImgurl per picker row; two rows give [img,
					// img].
					for (int i = 0; i < mImageContainerLayout.getChildCount(); i++) {
						imageUrls.add(shareImgurl);
					}
					params.putStringArrayList("imageUrl",
							imageUrls);
					doShareToQzone(params);

					if (popupWindowD != null) {
						popupWindowD.dismiss();
						popupWindowD = null;
					}
				}
			});

			popupWindowD.setAnimationStyle(R.style.AnimationFade);
			// Anchored to the fragment's root view with FILL gravity; getView() is set here
			// because ViewEvent is reached only from WebView callbacks created in onCreateView.
			View myView = getView();
			popupWindowD.showAtLocation(myView, Gravity.FILL, 10, 0);
		}
	}

	public static boolean ready(Context context) {
		// Returns true only when a client exists, its session is valid and its token holds an open
		// id.
		if (mTencent == null) {
			return false;
		}
		boolean ready = mTencent.isSessionValid()
				&& mTencent.getQQToken().getOpenId() != null;
		return ready;
	}

	private static boolean isServerSideLogin = false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result data goes to a listener by request code: login results only with result code
		// 10101, share results only with RESULT_OK; every result then also reaches the superclass.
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
	 * Passed to the SDK for QQ shares and their activity results; all three callbacks are empty.
	 */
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

	/**
	 * Passed to the SDK for Qzone shares and their activity results; all three callbacks are
	 * empty.
	 */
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
	 * Stores the token and open id from a successful login reply through initOpenidAndToken.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			initOpenidAndToken(values);
		}
	};

	/**
	 * onComplete screens the reply before doComplete: a null reply or an empty JSON object shows a
	 * failure dialog and stops, and anything else shows its text in a success dialog and is passed
	 * on.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			if (null == response) {
				Util.showResultDialog(getActivity(), "返回为空", "登录失败");
				return;
			}
			// The cast expects the SDK to deliver a JSONObject; any other type throws
			// ClassCastException here.
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Util.showResultDialog(getActivity(), "返回为空", "登录失败");
				return;
			}
			Util.showResultDialog(getActivity(), response.toString(), "登录成功");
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
			// Cancelling clears the server-side login flag.
			if (isServerSideLogin) {
				isServerSideLogin = false;
			}
		}
	}

	/**
	 * 用户自己实现QQ分享功能
	 * 
	 * @param params
	 */
	private void doShareToQQ(final Bundle params) {
		// QQ分享要在主线程做
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				// With no client yet the request is dropped without notice; getActivity() is read
				// when the runnable runs, not when it is posted.
				if (null != mTencent) {

					mTencent.shareToQQ(getActivity(), params, qqShareListener);
				}

			}
		});
	}

	/**
	 * 用户自己实现QQ空间分享功能
	 * 
	 * @param params
	 */
	private void doShareToQzone(final Bundle params) {
		// QQ空间分享要在主线程做
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				// As in doShareToQQ, a missing client drops the request, and the activity is read
				// when the runnable runs.
				if (null != mTencent) {
					mTencent.shareToQzone(getActivity(), params,
							qZoneShareListener);
				}
			}
		});
	}

	public static void initOpenidAndToken(JSONObject jsonObject) {
		// All three keys must be present and non-empty; a missing key throws JSONException, which
		// the empty catch swallows, so the client is left unchanged.
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				// expires_in is passed on as the string it came in, together with the token, and
				// the open id is set only after both.
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {

		}
	}
}

package com.valbefen.mall.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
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
public class FragmentViewE extends Fragment {
	private String shareTitle = null;
	private String shareDesc = null;
	private String shareImgurl = null;
	private String sharePagerurl = null;
	private String shareTo = null;
	/**
	 * No code here changes this from 1, so the QQ click handler always takes its non-5 branch. The
	 * same holds for QzoneshareType, which therefore always includes targetUrl.
	 */
	private int shareType = 1;
	private int QzoneshareType = 1;
	/**
	 * Static flag that only the cancel path of BaseUiListener clears; nothing in this class sets
	 * it to true.
	 */
	private static boolean isServerSideLogin = false;
	RelativeLayout MenuPicBackGroundView;
	RelativeLayout MorePicBackGroundView;
	ImageView MenuPic;
	ImageView MorePic;
	WebView webView;
	BroadcastReceiver ewreceiver;
	PullToRefreshLayout layoute;
	/**
	 * Static and replaced in every onCreate, so the last fragment created owns the instance that
	 * ready() and initOpenidAndToken read.
	 */
	public static Tencent mTencent;
	/**
	 * Result listeners passed to the Tencent share calls and to handleResultData; both ignore
	 * every outcome.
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
	// 自定义一个回调接口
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
	 * Container found in the host activity's layout, not in this fragment's view. onCreate appends
	 * a row to it, and the Qzone handler reads its child count.
	 */
	private LinearLayout mImageContainerLayout = null;
	/**
	 * Static, so one share popup is tracked across all instances; non-null means a popup is
	 * showing.
	 */
	public static PopupWindow popupWindowE = null;
	private static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Holds the WebView's pending upload callback from openFileChooser until onActivityResult
	 * answers it and clears it.
	 */
	private ValueCallback<Uri> mUploadMessage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragviewE = inflater.inflate(R.layout.framelayoute, container,
				false);
		MenuPic = (ImageView) fragviewE.findViewById(R.id.MenuPic);
		MorePic = (ImageView) fragviewE.findViewById(R.id.MorePic);

		MenuPicBackGroundView = (RelativeLayout) fragviewE
				.findViewById(R.id.MenuPicBGView);
		MorePicBackGroundView = (RelativeLayout) fragviewE
				.findViewById(R.id.MorePicBGView);
		layoute = ((PullToRefreshLayout) fragviewE
				.findViewById(R.id.refresh_view));
		// Pulling down reloads the start page; onPageFinished later ends the refresh, so the two
		// calls work as a pair.
		layoute.setOnRefreshListener(new MyListener(){
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				webView.loadUrl(MiKaConstants.ViewFragEUrl);
				super.onRefresh(pullToRefreshLayout);
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				super.onLoadMore(pullToRefreshLayout);
			}

		});
		webView = (WebView) fragviewE.findViewById(R.id.FrameWebE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("url", "FragmentE:" + url);
				if (url.equals("appcall://scanqr")) {
					Intent intent = new Intent(getActivity(),
							CaptureActivity.class);
					startActivity(intent);
				} else if (url.startsWith("appcall://share?")) {
					String[] AppShare = url.split("share[?]");
					String[] ShareString = AppShare[1].split("&");
					shareTitle = StringUtil.GetValue(URLDecoder
							.decode(ShareString[0]));
					shareDesc = StringUtil.GetValue(URLDecoder
							.decode(ShareString[1]));
					shareImgurl = StringUtil.GetValue(URLDecoder
							.decode(ShareString[2]));
					sharePagerurl = StringUtil.GetValueRl(URLDecoder
							.decode(ShareString[3]));
					// The target keeps its "to=" prefix, so it is compared whole, for example
					// "to=qq". A value matching none of the five targets does nothing.
					shareTo = URLDecoder.decode(ShareString[4]);
					// The four named targets hand off to the host, which must be a
					// ViewControlActivity or the cast throws; "to=none" shows this fragment's own
					// chooser popup instead.
					if (shareTo.equals("to=qq")) {
						ViewControlActivity viewControlActivity = (ViewControlActivity) getActivity();
						viewControlActivity.ShareToQQ(shareTitle, shareDesc,
								shareImgurl, sharePagerurl);
					} else if (shareTo.equals("to=qzone")) {
						ViewControlActivity viewControlActivity = (ViewControlActivity) getActivity();
						viewControlActivity.ShareToQQSpace(shareTitle,
								shareDesc, shareImgurl, sharePagerurl);
					} else if (shareTo.equals("to=weixin")) {
						ViewControlActivity viewControlActivity = (ViewControlActivity) getActivity();
						viewControlActivity.ShareToWeiXin(shareTitle,
								shareDesc, shareImgurl, sharePagerurl);
					} else if (shareTo.equals("to=pengyouquan")) {
						ViewControlActivity viewControlActivity = (ViewControlActivity) getActivity();
						viewControlActivity.ShareToWeiXinZone(shareTitle,
								shareDesc, shareImgurl, sharePagerurl);
					} else if (shareTo.equals("to=none")) {
						ViewEvent(shareTitle, shareDesc, shareImgurl,
								sharePagerurl);
					}
				} else if (url.startsWith(MiKaConstants.UserInviterFriendUrl)||url.startsWith(MiKaConstants.UserLoginUrl)||url.startsWith(MiKaConstants.ViewFragEIDUrl)
						||url.equals(MiKaConstants.UserRegisterUrl)||url.equals(MiKaConstants.UserForgetPsWUrl)||url.startsWith(MiKaConstants.UserOutLoginUrl)) {
					// Login, invite and related pages load in this same WebView. Register and
					// forgot-password pages match only the exact URL, while the rest match by
					// prefix.
					view.loadUrl(url);
				}
				else {
					// Every other link opens a new screen with its URL in the "passedUrl" extra
					// and a right-to-left slide transition.
					Intent intent = new Intent(getActivity(),
							SecondLevelActivity.class);
					intent.putExtra("passedUrl", url);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.activityrightentry, R.anim.activityleftexit);
				}
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				// Repeats the share parsing for share links that arrive as resource loads rather
				// than navigations, with the same five-field rule and target dispatch.
				if (url.startsWith("appcall://share?")) {
					String[] AppShare = url.split("share[?]");
					String[] ShareString = AppShare[1].split("&");
					shareTitle = StringUtil.GetValue(URLDecoder
							.decode(ShareString[0]));
					shareDesc = StringUtil.GetValue(URLDecoder
							.decode(ShareString[1]));
					shareImgurl = StringUtil.GetValue(URLDecoder
							.decode(ShareString[2]));
					sharePagerurl = StringUtil.GetValueRl(URLDecoder
							.decode(ShareString[3]));
					shareTo = URLDecoder.decode(ShareString[4]);
					if (shareTo.equals("to=qq")) {
						ViewControlActivity viewControlActivity = (ViewControlActivity) getActivity();
						viewControlActivity.ShareToQQ(shareTitle, shareDesc,
								shareImgurl, sharePagerurl);
					} else if (shareTo.equals("to=qzone")) {
						ViewControlActivity viewControlActivity = (ViewControlActivity) getActivity();
						viewControlActivity.ShareToQQSpace(shareTitle,
								shareDesc, shareImgurl, sharePagerurl);
					} else if (shareTo.equals("to=weixin")) {
						ViewControlActivity viewControlActivity = (ViewControlActivity) getActivity();
						viewControlActivity.ShareToWeiXin(shareTitle,
								shareDesc, shareImgurl, sharePagerurl);
					} else if (shareTo.equals("to=pengyouquan")) {
						ViewControlActivity viewControlActivity = (ViewControlActivity) getActivity();
						viewControlActivity.ShareToWeiXinZone(shareTitle,
								shareDesc, shareImgurl, sharePagerurl);
					} else if (shareTo.equals("to=none")) {
						ViewEvent(shareTitle, shareDesc, shareImgurl,
								sharePagerurl);
					}
				}
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Ends the refresh started by a pull, passing 0; this also runs after loads that
				// no pull started.
				layoute.refreshFinish(0);
				super.onPageFinished(view, url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			// Three overloads serve the WebView's different file-chooser hooks. Each stores the
			// callback and starts a chooser on the host activity with request code
			// FILECHOOSER_RESULTCODE.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
		        i.addCategory(Intent.CATEGORY_OPENABLE);  
		        i.setType("image/*");  
		        getActivity().startActivityForResult(Intent.createChooser(i,"File Chooser"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback uploadMsg,
					String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				// This overload accepts any type, while the other two limit the chooser to images;
				// acceptType itself is never read.
				i.setType("*/*");
				getActivity().startActivityForResult(
						Intent.createChooser(i, "File Browser"),
						FILECHOOSER_RESULTCODE);
			}

			// hidden hook of older WebViews (not in the public SDK), so it is not marked @Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				getActivity().startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);
			}
		});
		webView.loadUrl(MiKaConstants.ViewFragEUrl);
		MenuPicBackGroundView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SetTag();
			}
		});
		MorePicBackGroundView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between the more-menu page and the start page, depending on which one is
				// loaded now.
				if (webView.getUrl().equals(MiKaConstants.FragMoreMenuUrl)) {
					webView.loadUrl(MiKaConstants.ViewFragEUrl);
				} else
					webView.loadUrl(MiKaConstants.FragMoreMenuUrl);
			}
		});
		// 动态注册广播
		ewreceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The scanner's text comes in the "scan_result" extra and is passed to the page's
				// script as a quoted string literal.
				String QRmyCode = intent.getStringExtra("scan_result");
				// quote the scanned text so it cannot break out of the JS string
				webView.loadUrl("javascript:ScanCodeCallBack("
						+ JSONObject.quote(QRmyCode) + ")");
			}
		};
		IntentFilter filer = new IntentFilter("ErWeiMa");
		// Registered on the activity for every created view and removed in onDestroyView, so the
		// two stay paired per view.
		getActivity().registerReceiver(ewreceiver, filer);
		return fragviewE;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Sets the same SetTag handler each time the fragment starts, replacing the one set in
		// onCreateView.
		MenuPicBackGroundView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SetTag();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so it needs the host activity's layout to contain
		// image_picker_layout already.
		mImageContainerLayout = (LinearLayout) getActivity().findViewById(
				R.id.image_picker_layout);
		// The new row is labelled with its position from one; a container with two rows gets a
		// third labelled "3".
		int num = mImageContainerLayout.getChildCount();
		LinearLayout addItem = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.image_picker_layout, null);
		mImageContainerLayout.addView(addItem);
		TextView textView0 = (TextView) addItem.getChildAt(0);
		textView0.setText(String.valueOf(num + 1));
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
	}

	@Override
	public void onDestroyView() {
		// Must match the registerReceiver call in onCreateView; a receiver that was never
		// registered would throw here.
		getActivity().unregisterReceiver(ewreceiver);
		super.onDestroyView();
	}

	public void SetTag() {
		// Sends the local "FragmentNo" broadcast with value "e" first, and only then asks the host
		// to select tab 5.
		Intent intent = new Intent("FragmentNo");
		intent.putExtra("FragmentNo", "e");
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		((ViewControlActivity) getActivity()).setTabSelection(5);
	}

	/**
	 * The parameters shadow the share fields, so every click handler below keeps the values passed
	 * in here, even if a later share link changes the fields.
	 */
	private void ViewEvent(String shareTitle, String shareDesc,
			String shareImgurl, String sharePagerurl) {
		Log.e("url", "myshareContent:" + shareTitle + "\n" + shareImgurl + "\n"
				+ sharePagerurl);
		// Acts as a toggle: if a popup is already open, this call only closes it and shows
		// nothing.
		if (popupWindowE != null) {
			popupWindowE.dismiss();
			popupWindowE = null;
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
			// The popup fills the screen; the two empty text views above and below act as
			// tap-to-close zones, along with the close icon.
			popupWindowE = new PopupWindow(popupView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindowE.setOutsideTouchable(true);
			nullWindowup.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindowE != null) {
						popupWindowE.dismiss();
						popupWindowE = null;
					}
				}
			});
			nullWindowdown.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindowE != null) {
						popupWindowE.dismiss();
						popupWindowE = null;
					}
				}
			});
			CloseView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindowE != null) {
						popupWindowE.dismiss();
						popupWindowE = null;
					}
				}
			});
			weChatZone.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Each tap creates and registers a new WeChat API object before the thumbnail
					// download starts.
					IWXAPI api = WXAPIFactory.createWXAPI(getActivity(),
							"YOUR_WX_APP_ID", false);
					api.registerApp("YOUR_WX_APP_ID");
					// The page URL is fixed at tap time; the message itself is built only in
					// onPostExecute, after the image task finishes.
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
								// Scales the downloaded image to a 150x150 thumbnail. If the
								// download gives null, the exception is caught and the message is
								// sent without a thumbnail.
								Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150,
										150, true);
								// createScaledBitmap may return the same bitmap when the size
								// already matches; only a separate source is recycled, so the
								// thumbnail stays usable.
								if (thumbBmp != bmp) bmp.recycle();
								msg.setThumbImage(thumbBmp);
							} catch (Exception e) {
								e.printStackTrace();
							}

							SendMessageToWX.Req req = new SendMessageToWX.Req();
							// The current time in milliseconds serves as the transaction string
							// for this request.
							req.transaction = String
									.valueOf(System.currentTimeMillis());
							req.message = msg;
							// Timeline scene posts to the moments feed; the weChat handler below
							// differs only in using the session (chat) scene.
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
							api.sendReq(req);
						}
					}.execute(shareImgurl);
					if (popupWindowE != null) {
						popupWindowE.dismiss();
						popupWindowE = null;
					}

				}
			});
			weChat.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					IWXAPI api = WXAPIFactory.createWXAPI(getActivity(),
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
								Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150,
										150, true);
								if (thumbBmp != bmp) bmp.recycle();
								msg.setThumbImage(thumbBmp);
							} catch (Exception e) {
								e.printStackTrace();
							}

							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = String
									.valueOf(System.currentTimeMillis());
							req.message = msg;
							// Same steps as the timeline handler above, but sent to a single chat.
							req.scene = SendMessageToWX.Req.WXSceneSession;
							api.sendReq(req);
						}
					}.execute(shareImgurl);
					if (popupWindowE != null) {
						popupWindowE.dismiss();
						popupWindowE = null;
					}

				}
			});
			QQ.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String orderMsg = sharePagerurl;
					Bundle params = new Bundle();
					// With type 1, the bundle gets title, summary, targetUrl and imageUrl. With
					// type 5 it would get only imageUrl and imageLocalUrl, both set to the image
					// URL.
					if (shareType != 5) {
						params.putString("title", shareTitle);
						params.putString("summary", shareDesc);
						params.putString("targetUrl", orderMsg);
					}
					if (shareType == 5) {
						params.putString("imageUrl", shareImgurl);
					}
					params.putString(
							shareType == 5 ? "imageLocalUrl" : "imageUrl",
							shareImgurl);
					params.putString("appName", "示例商城");
					params.putInt("req_type", shareType);
					doShareToQQ(params);
					if (popupWindowE != null) {
						popupWindowE.dismiss();
						popupWindowE = null;
					}

				}
			});
			QQZone.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String orderMsg = sharePagerurl;
					Bundle params = new Bundle();
					// Title and summary are always set; targetUrl is left out only for type 6.
					params.putInt("req_type", QzoneshareType);
					params.putString("title", shareTitle);
					params.putString("summary", shareDesc);
					if (QzoneshareType != 6) {
						params.putString("targetUrl", orderMsg);
					}
					// 上传图片（可选）
					ArrayList<String> imageUrls = new ArrayList<String>();
					// Adds the same image URL once per row in the image container. onCreate adds a
					// row, so the list has at least one entry.
					for (int i = 0; i < mImageContainerLayout.getChildCount(); i++) {
						imageUrls.add(shareImgurl);
					}
					params.putStringArrayList("imageUrl", imageUrls);
					doShareToQzone(params);
					if (popupWindowE != null) {
						popupWindowE.dismiss();
						popupWindowE = null;
					}

				}
			});
			popupWindowE.setAnimationStyle(R.style.AnimationFade);
			View myView = getView();
			// Anchored to this fragment's root view, so it needs onCreateView to have run.
			popupWindowE.showAtLocation(myView, Gravity.FILL, 10, 0);
		}
	}

	/**
	 * Shows a login result dialog, then calls doComplete only for a non-empty JSON response;
	 * subclasses supply what doComplete does.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			// A null response and an empty JSON object both end with the failure dialog, and
			// doComplete is not called.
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

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Util.dismissDialog();
		}

		@Override
		public void onCancel() {
			Util.dismissDialog();
			// Cancelling clears the static server-side-login flag; errors only close the dialog.
			if (isServerSideLogin) {
				isServerSideLogin = false;
			}
		}

	}

	/**
	 * False until some onCreate has created mTencent. After that, it needs a valid session and a
	 * non-null open id; context is not read.
	 */
	public static boolean ready(Context context) {
		if (mTencent == null) {
			return false;
		}
		boolean ready = mTencent.isSessionValid()
				&& mTencent.getQQToken().getOpenId() != null;
		return ready;
	}

	/**
	 * Login listener whose success path stores the returned token and open id on mTencent.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			initOpenidAndToken(values);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Routes each result by request code: the login code needs result 10101, the two share
		// codes need RESULT_OK, and other codes reach only the super call.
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
		}  else if (requestCode == FILECHOOSER_RESULTCODE) {
			// Answers the stored upload callback once, with null when the chooser was cancelled or
			// returned no data, then clears it for the next request.
			if(mUploadMessage==null)
				return;
			  Uri result;
	            if (data != null && resultCode == Activity.RESULT_OK) {
	                result = data.getData();
	            } else {
	                result = null;
	            }
	            mUploadMessage.onReceiveValue(result);
	        mUploadMessage = null;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posts the share to the main-thread handler and checks mTencent again when the task runs.
	 */
	private void doShareToQQ(final Bundle params) {
		// QQ分享要在主线程做
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ(getActivity(), params, qqShareListener);
				}
			}
		});
	}

	private void doShareToQzone(final Bundle params) {
		// QZone分享要在主线程做
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQzone(getActivity(), params,
							qZoneShareListener);
				}
			}
		});

	}

	/**
	 * Reads access_token, expires_in and openid. A missing key throws JSONException, which is
	 * swallowed, and nothing is stored.
	 */
	public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			// Stores the token and open id only when all three strings are non-empty; otherwise
			// mTencent keeps its previous values.
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}
}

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
public class FragmentViewA extends Fragment {
    /**
     * Static, so every instance of this fragment shares one SDK instance; each onCreate replaces
     * it, and ready() and initOpenidAndToken read it without an instance.
     */
    public static Tencent mTencent;
    PullToRefreshLayout layouta;
    /**
     * These five fields are overwritten each time a share URL is parsed, by both
     * shouldOverrideUrlLoading and onLoadResource.
     */
    private String shareTitle = null;
    private String shareDesc = null;
    private String shareImgurl = null;
    private String sharePagerurl = null;
    private String shareTo = null;
    ImageView MenuPic;
    ImageView SharePic;
    RelativeLayout MenuPicBackGroundView;
    RelativeLayout SharePicBackGroundView;
    String DovS = null;
    WebView webView;
    /**
     * Static, so the open panel is shared across fragment instances; every close path dismisses it
     * and sets it back to null so the next ViewEvent call builds a fresh panel.
     */
    public static PopupWindow popupWindowA = null;
    /**
     * Only assigned here, so the QQ handler always runs its non-5 branch with req_type 1.
     */
    private int shareType = 1;
    private int QzoneshareType = 1;

    /**
     * Looked up in the host activity's layout in onCreate; its child count later sets how many
     * image entries a Qzone share carries.
     */
    private LinearLayout mImageContainerLayout = null;

    // QQ分享好友的监听器
    IUiListener qqShareListener = new IUiListener() {
        // All three callbacks are empty, so a QQ share result passed here, either from shareToQQ
        // or through onActivityResult, changes nothing in the app.
        @Override
        public void onCancel() {
        }

        public void onError(UiError e) {
        }

        public void onComplete(Object response) {
        }
    };
    // QQ空间的监听器
    IUiListener qZoneShareListener = new IUiListener() {
        // Same empty callbacks for Qzone share results.
        @Override
        public void onCancel() {
        }

        public void onError(UiError e) {
        }

        public void onComplete(Object response) {
        }
    };
    /**
     * Only ever reset to false in this class, in BaseUiListener.onCancel.
     */
    private static boolean isServerSideLogin = false;

    /**
     * *****************************视图内容控制*********************************
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated with attachToRoot false because the Fragment framework adds the
        // returned view to the container itself.
        View fragviewA = inflater.inflate(R.layout.framelayouta, container, false);
        MenuPic = (ImageView) fragviewA.findViewById(R.id.MenuPic);
        SharePic = (ImageView) fragviewA.findViewById(R.id.SharePic);
        MenuPicBackGroundView = (RelativeLayout) fragviewA.findViewById(R.id.MenuPicBGView);
        SharePicBackGroundView = (RelativeLayout) fragviewA.findViewById(R.id.SharePicBGView);
        layouta = (PullToRefreshLayout) fragviewA.findViewById(R.id.refresh_view);
        // A pull reloads the page; the refresh indicator is closed later by onPageFinished, not
        // here.
        layouta.setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // webView is assigned further down in this method, but the listener only runs
                // after a user pull, by which time the field is set.
                webView.reload();
                super.onRefresh(pullToRefreshLayout);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
            }
        });

        webView = (WebView) fragviewA.findViewById(R.id.FrameWebA);
        webView.getSettings().setJavaScriptEnabled(true); // 允许运行JAVASCRIPT脚本
        // Each overridden callback returns true after handling, so the WebView never navigates
        // away from the page it loaded.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {// 连接URL的再现，比如JS点击时产生的URL
                Log.e("url", "onCreat " + url); // appcall://share?title=对话框待分享
                // 文本&desc=对话框待分享文本&img=图片标识/图片路径&rl=路径url&to=none/qq/qzone/weixin/pengyouquan
                if (url.startsWith("appcall://share?")) {
                    String AppShare[] = url.split("share[?]");
                    String ShareString[] = AppShare.length > 1 ? AppShare[1].split("&") : new String[0];
                    // Fields are read by position, not by key, so fewer than five parts means
                    // nothing is shared, yet the URL is still consumed by returning true.
                    if (ShareString.length < 5) {
                        return true;
                    }
                    // Each part is URL-decoded only after the split, so a %26 inside a value
                    // survives as a literal & instead of creating an extra part.
                    shareTitle = StringUtil.GetValue(URLDecoder.decode(ShareString[0]));
                    shareDesc = StringUtil.GetValue(URLDecoder.decode(ShareString[1]));
                    shareImgurl = StringUtil.GetValue(URLDecoder.decode(ShareString[2]));
                    sharePagerurl = StringUtil.GetValueRl(URLDecoder.decode(ShareString[3]));
                    shareTo = URLDecoder.decode(ShareString[4]);

                    // The comparison includes the "to=" prefix because the fifth part is never
                    // split on '='; an unknown target matches no branch and is silently ignored.
                    if (shareTo.equals("to=qq")) {
                        // The cast requires this fragment to be hosted by ViewControlActivity; any
                        // other host throws ClassCastException here.
                        ViewControlActivity viewControlActivity = (ViewControlActivity) getActivity();
                        viewControlActivity.ShareToQQ(shareTitle, shareDesc, shareImgurl, sharePagerurl);
                    } else if (shareTo.equals("to=qzone")) {
                        ViewControlActivity viewControlActivity = (ViewControlActivity) getActivity();
                        viewControlActivity.ShareToQQSpace(shareTitle, shareDesc, shareImgurl, sharePagerurl);
                    } else if (shareTo.equals("to=weixin")) {
                        ViewControlActivity viewControlActivity = (ViewControlActivity) getActivity();
                        viewControlActivity.ShareToWeiXin(shareTitle, shareDesc, shareImgurl, sharePagerurl);
                    } else if (shareTo.equals("to=pengyouquan")) {
                        ViewControlActivity viewControlActivity = (ViewControlActivity) getActivity();
                        viewControlActivity.ShareToWeiXinZone(shareTitle, shareDesc, shareImgurl, sharePagerurl);
                    } else if (shareTo.equals("to=none")) {
                        // "to=none" opens this fragment's own share panel instead of sharing
                        // directly, and a second such request closes the panel again.
                        ViewEvent(shareTitle, shareDesc, shareImgurl, sharePagerurl);
                    }

                } else {
                    // Ordinary links open in a new SecondLevelActivity carrying the URL as
                    // "passedUrl", with a custom slide transition, while this page stays loaded.
                    Intent intent = new Intent(getActivity(), SecondLevelActivity.class);
                    intent.putExtra("passedUrl", url);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activityrightentry, R.anim.activityleftexit);
                }
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Repeats the share parsing for resource loads, but with no early return, and
                // super.onLoadResource is called in every case.
                if (url.startsWith("appcall://share?")) {
                    String AppShare[] = url.split("share[?]");
                    String ShareString[] = AppShare.length > 1 ? AppShare[1].split("&") : new String[0];
                    if (ShareString.length >= 5) {
                        shareTitle = StringUtil.GetValue(URLDecoder.decode(ShareString[0]));
                        shareDesc = StringUtil.GetValue(URLDecoder.decode(ShareString[1]));
                        shareImgurl = StringUtil.GetValue(URLDecoder.decode(ShareString[2]));
                        sharePagerurl = StringUtil.GetValueRl(URLDecoder.decode(ShareString[3]));
                        shareTo = URLDecoder.decode(ShareString[4]);

                        if (shareTo.equals("to=qq")) {
                            ViewControlActivity viewControlActivity = (ViewControlActivity) getActivity();
                            viewControlActivity.ShareToQQ(shareTitle, shareDesc, shareImgurl, sharePagerurl);
                        } else if (shareTo.equals("to=qzone")) {
                            ViewControlActivity viewControlActivity = (ViewControlActivity) getActivity();
                            viewControlActivity.ShareToQQSpace(shareTitle, shareDesc, shareImgurl, sharePagerurl);
                        } else if (shareTo.equals("to=weixin")) {
                            ViewControlActivity viewControlActivity = (ViewControlActivity) getActivity();
                            viewControlActivity.ShareToWeiXin(shareTitle, shareDesc, shareImgurl, sharePagerurl);
                        } else if (shareTo.equals("to=pengyouquan")) {
                            ViewControlActivity viewControlActivity = (ViewControlActivity) getActivity();
                            viewControlActivity.ShareToWeiXinZone(shareTitle, shareDesc, shareImgurl, sharePagerurl);
                        } else if (shareTo.equals("to=none")) {
                            ViewEvent(shareTitle, shareDesc, shareImgurl, sharePagerurl);
                        }
                    }
                }
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Also runs after the first load and after link clicks, not only after a pull, so
                // refreshFinish must tolerate being called when no refresh is active.
                layouta.refreshFinish(0);
                super.onPageFinished(view, url);
            }
        });
        // Starts the first load; every later page change is intercepted above and handed to
        // another activity.
        webView.loadUrl(MiKaConstants.ViewFragAUrl);

        // The same SetTag listener is set again in onStart, which replaces this one each time the
        // fragment starts.
        MenuPicBackGroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetTag();
            }
        });
        SharePicBackGroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl("javascript:" + "sharenow()");// 让网页发起分享，结果通过 appcall://share? 回传
            }
        });
        return fragviewA;
    }

    /**
     * ***********************************************************************
     */

    // 当fragment首次被创建时会调用onCreate()方法，在这一步中,你应该初始化你想在Fragment中保留的重要组件。
    // 当你的Fragment从活动(activity)中停止时再重新启动，这些已经保存下来的部分就能被接收了
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up in the activity rather than in this fragment's view, because onCreate runs
        // before onCreateView; the activity's layout must already contain image_picker_layout or
        // this line throws.
        mImageContainerLayout = (LinearLayout) getActivity().findViewById(R.id.image_picker_layout);
        // The count is read before the new row is added, so with an empty container the row's
        // first TextView reads "1", and with two existing rows it reads "3".
        int num = mImageContainerLayout.getChildCount();
        LinearLayout addItem = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.image_picker_layout, null);
        mImageContainerLayout.addView(addItem);
        TextView textView0 = (TextView) addItem.getChildAt(0);
        textView0.setText(String.valueOf(num + 1));
        // Replaces the shared static instance each time any instance of this fragment is created.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reassigned on every start, so the click listener is in place even when the view was
        // built earlier and the fragment is only being restarted.
        MenuPicBackGroundView.setOnClickListener(new View.OnClickListener() {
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

    /**
     * *****************************方法写入位置*********************************
     */
    // 动态设标志添加到fragemntno,进行选中标记.activty中监听处理,处理选中模式方法
    public void SetTag() {
        // LocalBroadcastManager.sendBroadcast delivers asynchronously on the main thread, so
        // receivers of "FragmentNo" run after setTabSelection(5) below has already returned.
        Intent intent = new Intent("FragmentNo");
        intent.putExtra("FragmentNo", "a");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

        ((ViewControlActivity) getActivity()).setTabSelection(5);
    }

    // 弹出分享面板，面板已显示时则关闭
    public void ViewEvent(String shareTitle, String shareDesc, String shareImgurl,  String sharePagerurl) {
        // The parameters of ViewEvent shadow the same-named fields, so every listener below uses
        // the values passed when the panel was built, not later field updates.
        Log.e("url", "AmyshareContent:" + shareTitle + "\n" + shareImgurl + "\n" + sharePagerurl);
        // Acts as a toggle: an open panel is closed and nothing else happens, so a call while the
        // panel is showing never rebuilds it with new share data.
        if (popupWindowA != null) {
            popupWindowA.dismiss();
            popupWindowA = null;
        } else {
            // The inflater comes from the activity's base context, which requires the fragment to
            // be attached.
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.sharetencent_layout, null);
            RelativeLayout weChatZone = (RelativeLayout) popupView.findViewById(R.id.imageView1);
            RelativeLayout weChat = (RelativeLayout) popupView.findViewById(R.id.imageView2);
            RelativeLayout QQ = (RelativeLayout) popupView.findViewById(R.id.imageView3);
            RelativeLayout QQZone = (RelativeLayout) popupView.findViewById(R.id.imageView4);
            TextView nullWindowup = (TextView) popupView.findViewById(R.id.nullWindowup);
            TextView nullWindowdown = (TextView) popupView.findViewById(R.id.nullWindowdown);
            ImageView CloseView = (ImageView) popupView.findViewById(R.id.CloseShareView);
            // The panel fills the screen, so the two filler text views and the close icon, handled
            // below, are the touch targets that dismiss it.
            popupWindowA = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindowA.setOutsideTouchable(true);// 点击框外消失

            // Each dismiss handler checks for null first because another handler or a second
            // ViewEvent call may already have closed and cleared the panel.
            nullWindowup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindowA != null) {
                        popupWindowA.dismiss();
                        popupWindowA = null;
                    }
                }
            });
            nullWindowdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindowA != null) {
                        popupWindowA.dismiss();
                        popupWindowA = null;
                    }
                }
            });
            CloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindowA != null) {
                        popupWindowA.dismiss();
                        popupWindowA = null;
                    }
                }
            });
            weChatZone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A WeChat API object is created and registered on every click; registerApp
                    // must precede sendReq on that object.
                    IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    // Copied into a local so the anonymous task can read it; it holds the page URL
                    // passed to ViewEvent.
                    String orderMsg = sharePagerurl;
                    // The task is given shareImgurl and its onPostExecute receives a Bitmap; the
                    // WeChat request is built and sent only there, on the main thread.
                    new MyTaskBitmap() {
                        @Override
                        protected void onPostExecute(Bitmap bmp) {
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = orderMsg;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.title = shareTitle;
                            msg.description = shareDesc;
                            try {
                                // The thumbnail is fixed at 150x150 whatever the source size. The source
                                // is recycled after scaling, unless it already was 150x150 and is the thumbnail.
                                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                                if (thumbBmp != bmp) bmp.recycle();
                                msg.setThumbImage(thumbBmp);
                            } catch (Exception e) {
                                // A failure while scaling, for example a null bitmap from the
                                // task, is only logged, and the message is still sent without a
                                // thumbnail.
                                e.printStackTrace();
                            }
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // The current time in milliseconds serves as a distinct transaction id
                            // for each request.
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = msg;
                            // WXSceneTimeline posts to the moments feed. The weChat handler sends the same
                            // message with WXSceneSession, the chat scene.
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            api.sendReq(req);
                        }
                    }.execute(shareImgurl);
                    // The panel closes right after the task starts, without waiting for the image,
                    // so the send happens after the panel is gone.
                    if (popupWindowA != null) {
                        popupWindowA.dismiss();
                        popupWindowA = null;
                    }
                }
            });
            weChat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same flow as the timeline button, with its own API object and bitmap task.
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
                            // WXSceneSession sends to a single chat; weChatZone sends the same message to the
                            // timeline.
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            api.sendReq(req);
                        }
                    }.execute(shareImgurl);
                    if (popupWindowA != null) {
                        popupWindowA.dismiss();
                        popupWindowA = null;
                    }
                }
            });
            QQ.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String orderMsg = sharePagerurl;
                    Bundle params = new Bundle();
                    // With shareType fixed at 1 this branch always runs, so title, summary and
                    // target URL are always sent.
                    if (shareType != 5) {
                        params.putString("title", shareTitle);
                        params.putString("summary", shareDesc);
                        params.putString("targetUrl", orderMsg);
                    }
                    if (shareType == 5) {
                        params.putString("imageUrl", shareImgurl);
                    }
                    // With shareType 1 this writes the image URL under "imageUrl".
                    params.putString(shareType == 5 ? "imageLocalUrl" : "imageUrl",
                            shareImgurl);
                    params.putString("appName", "米啦米咖");
                    params.putInt("req_type", shareType);
                    // The bundle is handed to doShareToQQ, which posts the call to the main
                    // handler, so the panel below closes before the QQ share begins.
                    doShareToQQ(params);
                    if (popupWindowA != null) {
                        popupWindowA.dismiss();
                        popupWindowA = null;
                    }
                }
            });
            QQZone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String orderMsg = sharePagerurl;
                    Bundle params = new Bundle();
                    // QzoneshareType is 1, so the target URL below is always included.
                    params.putInt("req_type", QzoneshareType);
                    params.putString("title", shareTitle);
                    params.putString("summary", shareDesc);
                    if (QzoneshareType != 6) {
                        params.putString("targetUrl", orderMsg);
                    }
                    ArrayList<String> imageUrls = new ArrayList<String>();
                    // Adds the same image URL once for each row in the container; with the single
                    // row added by one onCreate the list holds one entry, and with an empty
                    // container it holds none.
                    for (int i = 0; i < mImageContainerLayout.getChildCount(); i++) {
                        imageUrls.add(shareImgurl);
                    }
                    params.putStringArrayList("imageUrl", imageUrls);
                    doShareToQzone(params);
                    if (popupWindowA != null) {
                        popupWindowA.dismiss();
                        popupWindowA = null;
                    }
                }
            });
            popupWindowA.setAnimationStyle(R.style.AnimationFade);
            // getView returns this fragment's root view, which exists here because ViewEvent is
            // reached from the page's WebView callbacks.
            View myView = getView();
            // Gravity.FILL with a 10-pixel x offset places the full-screen popup; the page's view
            // is passed as the parent, whose window the popup joins.
            popupWindowA.showAtLocation(myView, Gravity.FILL, 10, 0);
        }
    }

    // QQ分享

    public static boolean ready(Context context) {
        // Returns false before touching the SDK when onCreate has not yet created the shared
        // instance.
        if (mTencent == null) {
            return false;
        }

        // A session only counts as ready when it is valid and the QQ token also carries an open
        // id.
        boolean ready = mTencent.isSessionValid() && mTencent.getQQToken().getOpenId() != null;
        return ready;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by request code: login results go to loginListener only with result
        // code 10101, and share results go to the matching share listener only with RESULT_OK.
        if (requestCode == 10100) {
            if (resultCode == 10101) {
                Tencent.handleResultData(data, loginListener);
            }
        }
        else if(requestCode == 10103)
        {
            if(resultCode == Activity.RESULT_OK)
                Tencent.handleResultData(data,qqShareListener);
        }
        else if(requestCode == 10104)
        {
            if(resultCode == Activity.RESULT_OK)
                Tencent.handleResultData(data,qZoneShareListener);
        }
        // super is called after the routing, so it runs for every request code, including ones
        // this method does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void doShareToQQ(final Bundle params) {
        // QQ分享要在主线程做
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The null check happens when the runnable runs, not when it is posted, so a
                // missing instance at that moment means no share and no callback.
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
                    mTencent.shareToQzone(getActivity(), params, qZoneShareListener);
                }
            }

        });
    }

    /**
     * Shows a result dialog for every completed login and leaves any follow-up to the doComplete
     * hook, which does nothing unless overridden.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                Util.showResultDialog(getActivity(), "返回为空", "登录失败");
                return;
            }
            // The response is cast without a type check, so a non-JSONObject response throws
            // ClassCastException here.
            JSONObject jsonResponse = (JSONObject) response;
            // An empty JSON object is treated the same as a null response: a failure dialog and no
            // doComplete call.
            if (null != jsonResponse && jsonResponse.length() == 0) {
                Util.showResultDialog(getActivity(), "返回为空", "登录失败");
                return;
            }
            // The success dialog is shown before doComplete, so the token is stored only after the
            // dialog has been requested.
            Util.showResultDialog(getActivity(), response.toString(), "登录成功");
            doComplete(jsonResponse);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            // Errors and cancels close any dialog from Util and show no message.
            Util.dismissDialog();
        }

        @Override
        public void onCancel() {
            Util.dismissDialog();
            if (isServerSideLogin) {
                isServerSideLogin = false;
            }
        }
    }

    /**
     * The only subclass here: it turns a successful login response into stored credentials.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);
        }
    };

    public static void initOpenidAndToken(JSONObject jsonObject) {
        try {
            // getString throws if any of the three keys is missing; the empty catch below then
            // leaves the shared session untouched.
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            // All three values must be non-empty before anything is stored, so a partial response
            // never sets just the token or just the open id.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                // Uses the static instance; if onCreate has not run yet the resulting exception is
                // swallowed by the catch below.
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }
}

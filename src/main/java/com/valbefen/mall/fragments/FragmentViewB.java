/*
 * Hosts a web page in a fragment and turns the links it follows into app actions. An appcall share
 * URL is split into title, description, image, page link and target, then sent either to the
 * hosting ViewControlActivity's share methods or to a share picker popup; any other link opens in
 * SecondLevelActivity. The popup sends the share to WeChat through the WeChat SDK once
 * MyTaskBitmap has fetched a thumbnail, or to QQ and Qzone through the static Tencent instance on
 * the main handler. onCreate must run first, since it creates that Tencent instance and adds the
 * row whose count later sets how many image URLs go to Qzone. QQ login and share results come back
 * through onActivityResult, which hands them to listeners that store the login token on the shared
 * Tencent instance.
 */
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

/**
 * Silences the lint warning for enabling JavaScript in onCreateView, which the share button's
 * sharenow() call depends on.
 */
@SuppressLint("SetJavaScriptEnabled")
public class FragmentViewB extends  Fragment{
    /**
     * Set in onCreateView; the refresh listener and the share button both use it, so neither may
     * fire before the view exists.
     */
    WebView webView;

    /**
     * Static, so one popup is shared by every instance of this fragment; null means no popup is
     * showing, and ViewEvent uses that to choose between closing and opening.
     */
    public static PopupWindow popupWindowB = null;
    /**
     * Replaced by a new instance on every onCreate; ready, initOpenidAndToken and the QQ share
     * runnables all read whichever instance was created last.
     */
    public static Tencent mTencent;

    private static boolean isServerSideLogin = false;
    //pull下来刷新对象
    PullToRefreshLayout layoutb;
    //菜单按钮的背景
    RelativeLayout MenuPicBackGroundView;
    //菜单按钮
    ImageView MenuPic;
    //分享按钮的背景
    RelativeLayout SharePicBackGroundView;
    //分享按钮
    ImageView SharePic;
    //分享链接的属性
    private String shareTitle = null;
    /**
     * These fields hold the last share request parsed from an appcall URL and are overwritten by
     * each new one. The popup's listeners do not read them: they use ViewEvent's parameters of the
     * same names, which shadow these fields.
     */
    private String shareDesc = null;
    private String shareImgurl = null;
    private String sharePagerurl = null;
    private String shareTo = null;
    /**
     * With the default 1, the QQ handler sends title, summary, targetUrl and imageUrl; only the
     * value 5 switches it to image-only keys.
     */
    private int shareType = 1;
    /**
     * Default 1; the Qzone handler leaves out targetUrl only when this is 6.
     */
    private int QzoneshareType = 1;
    /**
     * The activity's image picker container, found in onCreate; its child count sets both the
     * label of the row added there and the length of the Qzone image list.
     */
    private LinearLayout mImageContainerLayout = null;

    //分享QQ
    IUiListener qqShareListener = new IUiListener() {
        // All three callbacks are empty, so a QQ share result routed here ends without any
        // feedback to the user.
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
        // Empty like the QQ listener above, so Qzone share results are consumed without any
        // action.
        @Override
        public void onCancel() {
        }
        @Override
        public void onError(UiError response) {
        }
        @Override
        public void onComplete(Object response) {
        }
    };
    /**
     * Only completion is customised: BaseUiListener checks the response and shows a dialog, then
     * this override stores the token and openid from it on mTencent.
     */
    IUiListener loginListener = new BaseUiListener(){
        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view to
        // container itself.
        View fragviewB = inflater.inflate(R.layout.framelayoutb, container, false);
        MenuPic = (ImageView)fragviewB.findViewById(R.id.MenuPic);
        SharePic = (ImageView)fragviewB.findViewById(R.id.SharePic);
        MenuPicBackGroundView = (RelativeLayout)fragviewB.findViewById(R.id.MenuPicBGView);
        SharePicBackGroundView = (RelativeLayout)fragviewB.findViewById(R.id.SharePicBGView);

        // Pulling down reloads the WebView, and the spinner is stopped in onPageFinished once the
        // reloaded page completes.
        layoutb  = (PullToRefreshLayout)fragviewB.findViewById(R.id.refresh_view);
        layoutb.setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                webView.reload();
                super.onRefresh(pullToRefreshLayout);
            }

            // Load-more only defers to MyListener's default behaviour; no extra content is fetched
            // here.
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                super.onLoadMore(pullToRefreshLayout);
            }
        });

        webView = (WebView)fragviewB.findViewById(R.id.FrameWebB);
        // Needed so the share button's javascript:sharenow() call can run in the page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page follows is taken over here, and each path returns true. The
                // WebView therefore never navigates by link: share URLs are consumed as commands
                // and other pages open elsewhere.
                Log.e("url","onCreat "+url);
                //判断前缀，是否为share，如果是，则进行分享，else，打开二级页面
                if(url.startsWith("appcall://share?")){
                    String[] AppShare = url.split("share[?]");
                    if(AppShare.length < 2){
                        return true;
                    }
                    // Fields are split before decoding, so a %26 inside a value does not create an
                    // extra field. At least five fields are needed, and any after the fifth are
                    // ignored.
                    String[]  ShareString = AppShare[1].split("&");
                    if(ShareString.length < 5){
                        return true;
                    }
                    Log.e("url","PayInfo : \n" + ShareString[0] + "\n" + ShareString[1] + "\n" + ShareString[2] + "\n" + ShareString[3] + "\n" + ShareString[4]);
                    //解析分享参数：标题、描述、缩略图地址、可点击链接、分享目标
                    shareTitle = StringUtil.GetValue(URLDecoder.decode(ShareString[0]));
                    shareDesc = StringUtil.GetValue(URLDecoder.decode(ShareString[1]));
                    shareImgurl = StringUtil.GetValue(URLDecoder.decode(ShareString[2]));
                    sharePagerurl = StringUtil.GetValueRl(URLDecoder.decode(ShareString[3]));
                    // The target is compared whole, to= prefix included, so only the five exact
                    // strings below do anything; any other target consumes the URL without
                    // sharing.
                    shareTo = URLDecoder.decode(ShareString[4]);
                    if(shareTo.equals("to=qq")){
                        // The cast requires the fragment to be hosted by ViewControlActivity; any
                        // other host throws ClassCastException here.
                        ViewControlActivity viewControlActivity = (ViewControlActivity)getActivity();
                        viewControlActivity.ShareToQQ(shareTitle, shareDesc, shareImgurl, sharePagerurl);
                    }
                    else if(shareTo.equals("to=qzone")){
                        ViewControlActivity viewControlActivity = (ViewControlActivity)getActivity();
                        viewControlActivity.ShareToQQSpace(shareTitle, shareDesc, shareImgurl, sharePagerurl);
                    }
                    else if(shareTo.equals("to=weixin")){
                        ViewControlActivity viewControlActivity = (ViewControlActivity)getActivity();
                        viewControlActivity.ShareToWeiXin(shareTitle, shareDesc, shareImgurl, sharePagerurl);
                    }
                    else if(shareTo.equals("to=pengyouquan")){
                        ViewControlActivity viewControlActivity = (ViewControlActivity)getActivity();
                        viewControlActivity.ShareToWeiXinZone(shareTitle, shareDesc, shareImgurl, sharePagerurl);
                    }
                    else if(shareTo.equals("to=none")){
                        // to=none lets the user pick the destination in the popup instead of using
                        // a fixed target.
                        ViewEvent(shareTitle, shareDesc, shareImgurl, sharePagerurl);
                    }
                }else{
                    // Every non-share URL, ordinary web links included, opens in
                    // SecondLevelActivity, which receives it under the passedUrl extra.
                    Intent intent = new Intent(getActivity(), SecondLevelActivity.class);
                    intent.putExtra("passedUrl", url);
                    getActivity().startActivity(intent);
                    // Must come after startActivity to apply the right-entry and left-exit
                    // animations to this transition.
                    getActivity().overridePendingTransition(R.anim.activityrightentry, R.anim.activityleftexit);
                }
                return true;
            }
            // Applies the same share parsing to appcall share URLs that reach the WebView as
            // resource loads rather than navigations. Unlike shouldOverrideUrlLoading, it never
            // opens SecondLevelActivity, and every path passes the URL on to the default handler.
            public void onLoadResource(WebView view, String url) {

                if(url.startsWith("appcall://share?")){
                    String[] AppShare = url.split("share[?]");
                    if(AppShare.length < 2){
                        super.onLoadResource(view, url);
                        return;
                    }
                    String[]  ShareString = AppShare[1].split("&");
                    if(ShareString.length < 5){
                        super.onLoadResource(view, url);
                        return;
                    }
                    Log.e("url","PayInfo : \n" + ShareString[0] + "\n" + ShareString[1] + "\n" + ShareString[2] + "\n" + ShareString[3] + "\n" + ShareString[4]);
                    //解析分享参数：标题、描述、缩略图地址、可点击链接、分享目标
                    shareTitle = StringUtil.GetValue(URLDecoder.decode(ShareString[0]));
                    shareDesc = StringUtil.GetValue(URLDecoder.decode(ShareString[1]));
                    shareImgurl = StringUtil.GetValue(URLDecoder.decode(ShareString[2]));
                    sharePagerurl = StringUtil.GetValueRl(URLDecoder.decode(ShareString[3]));
                    shareTo = URLDecoder.decode(ShareString[4]);
                    if(shareTo.equals("to=qq")){
                        ViewControlActivity viewControlActivity = (ViewControlActivity)getActivity();
                        viewControlActivity.ShareToQQ(shareTitle, shareDesc, shareImgurl, sharePagerurl);
                    }
                    else if(shareTo.equals("to=qzone")){
                        ViewControlActivity viewControlActivity = (ViewControlActivity)getActivity();
                        viewControlActivity.ShareToQQSpace(shareTitle, shareDesc, shareImgurl, sharePagerurl);
                    }
                    else if(shareTo.equals("to=weixin")){
                        ViewControlActivity viewControlActivity = (ViewControlActivity)getActivity();
                        viewControlActivity.ShareToWeiXin(shareTitle, shareDesc, shareImgurl, sharePagerurl);
                    }
                    else if(shareTo.equals("to=pengyouquan")){
                        ViewControlActivity viewControlActivity = (ViewControlActivity)getActivity();
                        viewControlActivity.ShareToWeiXinZone(shareTitle, shareDesc, shareImgurl, sharePagerurl);
                    }
                    else if(shareTo.equals("to=none")){
                        ViewEvent(shareTitle, shareDesc, shareImgurl, sharePagerurl);
                    }
                }

                super.onLoadResource(view, url);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                //stop reload
                layoutb.refreshFinish(0);
                super.onPageFinished(view, url);
            }
        });
        // The starting page comes from MiKaConstants.ViewFragBUrl; links on it reach the client
        // set above.
        webView.loadUrl(MiKaConstants.ViewFragBUrl);
        //点击打开菜单
        MenuPicBackGroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetTag();
            }
        });
        //分享按钮点击事件
        SharePicBackGroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the page's sharenow() in this WebView; this needs JavaScript enabled above
                // and a loaded page that defines the function.
                webView.loadUrl("javascript:sharenow()");
            }
        });
        return fragviewB;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity().findViewById needs the activity's content view to be set and to contain
        // image_picker_layout; otherwise the field is null and the next lines throw.
        mImageContainerLayout = (LinearLayout) getActivity().findViewById(R.id.image_picker_layout);
        //添加layout
        int num = mImageContainerLayout.getChildCount();
        LinearLayout addItem = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.image_picker_layout, null);
        mImageContainerLayout.addView(addItem);
        // The inflated row's first child must be a TextView for this cast.
        TextView textView0 = (TextView)addItem.getChildAt(0);
        // num was counted before addView, so the label is one more than the earlier row count: an
        // empty container gives 1, one existing row gives 2.
        textView0.setText(String.valueOf(num+1));
        // onCreate runs before onCreateView, so mTencent exists before any share button can be
        // clicked.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
    }
    @Override
    public void onStart() {
        // onStart follows onCreateView, so the menu background view exists here; this listener
        // replaces the one set there with the same action.
        super.onStart();
        //点击打开菜单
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
    //通过广播的方式，改变tag的值
    public void SetTag(){
        // Broadcasts action FragmentNo with value b through LocalBroadcastManager, so only
        // receivers inside this app can hear it. It then asks the host ViewControlActivity to
        // select tab 5, a call that requires that host.
        Intent intent = new Intent("FragmentNo");
        intent.putExtra("FragmentNo", "b");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        ((ViewControlActivity)getActivity()).setTabSelection(5);
    }

    //弹出分享选择窗口
    private void ViewEvent(String shareTitle, String shareDesc, String shareImgurl, String sharePagerurl){
        // Works as a toggle on the static popupWindowB. If a popup is showing, it is closed and
        // nothing new is built, so a second request while one is open just closes it; otherwise
        // the picker is built, wired up and shown.
        Log.e("url","myshareContent:" + shareTitle + "\n" + shareImgurl + "\n" + sharePagerurl);
        if (popupWindowB != null) {
            popupWindowB.dismiss();
            popupWindowB = null;
        }
        else{
            LayoutInflater layoutInflater = (LayoutInflater)getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.sharetencent_layout, null);
            //weChatZone
            RelativeLayout weChatZone = (RelativeLayout)popupView.findViewById(R.id.imageView1);
            //weChat
            RelativeLayout weChat = (RelativeLayout)popupView.findViewById(R.id.imageView2);
            //QQ
            RelativeLayout QQ = (RelativeLayout)popupView.findViewById(R.id.imageView3);
            //QQZone
            RelativeLayout QQZone = (RelativeLayout)popupView.findViewById(R.id.imageView4);
            //nullWindowup
            TextView nullWindowup = (TextView)popupView.findViewById(R.id.nullWindowup);
            //nullWindowdown
            TextView nullWindowdown = (TextView)popupView.findViewById(R.id.nullWindowdown);
            //关闭按钮
            ImageView CloseView = (ImageView)popupView.findViewById(R.id.CloseShareView);
            // MATCH_PARENT in both directions makes the popup cover the window; the nullWindowup
            // and nullWindowdown areas act as tap-to-close regions.
            popupWindowB = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            //允许点击窗口外部
            popupWindowB.setOutsideTouchable(true);
            // Each close path dismisses the popup and clears popupWindowB, so the next ViewEvent
            // call builds a fresh popup instead of only closing one.
            nullWindowup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindowB!=null) {
                        popupWindowB.dismiss();
                        popupWindowB = null;
                    }
                }
            });
            nullWindowdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindowB!=null) {
                        popupWindowB.dismiss();
                        popupWindowB = null;
                    }
                }
            });
            CloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindowB!=null) {
                        popupWindowB.dismiss();
                        popupWindowB = null;
                    }
                }
            });
            weChatZone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Each click creates a new WeChat API object and registers the app ID with it
                    // before sending.
                    IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    // The task captures orderMsg and ViewEvent's parameters, so the message uses
                    // the values passed to ViewEvent even if another share URL later overwrites
                    // the fields.
                    String orderMsg = sharePagerurl;
                    // MyTaskBitmap runs with shareImgurl, and onPostExecute receives the Bitmap it
                    // produces; the request is built and sent from there, after the popup below
                    // has already been closed.
                    new MyTaskBitmap() {
                        @Override
                        protected void onPostExecute(Bitmap bmp) {
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = orderMsg;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.title = shareTitle;
                            msg.description = shareDesc;
                            try {
                                // Scales the thumbnail to 150 by 150 and recycles the source only
                                // when a new bitmap was made, since createScaledBitmap can return
                                // the same object. If bmp is null or scaling fails, the exception
                                // is caught and the message is sent without a thumbnail.
                                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                                if (thumbBmp != bmp) bmp.recycle();

                                msg.setThumbImage(thumbBmp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // The current time in milliseconds serves as the transaction string
                            // that identifies this request.
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = msg;
                            //微信分享类型
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;

                            // The scene set just above, WXSceneTimeline, sends this share to the
                            // timeline; the weChat handler below is identical except that it uses
                            // WXSceneSession.
                            api.sendReq(req);
                        }
                    }.execute(shareImgurl);

                    // Closes the popup right after starting the download, without waiting for the
                    // send.
                    if (popupWindowB !=null) {
                        popupWindowB.dismiss();
                        popupWindowB = null;
                    }
                }
            });
            // Same flow as weChatZone; only the scene differs.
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
                            //微信分享类型
                            req.scene = SendMessageToWX.Req.WXSceneSession;

                            api.sendReq(req);
                        }
                    }.execute(shareImgurl);
                    if (popupWindowB !=null) {
                        popupWindowB.dismiss();
                        popupWindowB=null;
                    }
                }
            });
            QQ.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String orderMsg = sharePagerurl;
                    // With the default shareType 1, the bundle gets title, summary, targetUrl from
                    // orderMsg, and imageUrl. With 5, it gets only imageUrl and imageLocalUrl,
                    // both set to shareImgurl.
                    final Bundle params = new Bundle();
                    //类型为5时不带标题、摘要和链接
                    if (shareType != 5)
                    {
                        params.putString("title", shareTitle);
                        params.putString("summary", shareDesc);
                        params.putString("targetUrl", orderMsg);
                    }
                    if (shareType == 5)
                    {
                        params.putString("imageUrl", shareImgurl);
                    }
                    if (shareType == 5)
                    {
                        params.putString("imageLocalUrl", shareImgurl);
                    }
                    else
                    {
                        params.putString("imageUrl", shareImgurl);
                    }
                    // appName and req_type are added in every case; req_type carries shareType so
                    // the bundle's key set and its declared type agree.
                    params.putString("appName", "米啦米咖");

                    params.putInt("req_type", shareType);
                    // Posts the share to the main handler, then closes the popup; the posted
                    // runnable calls shareToQQ afterwards.
                    doShareToQQ(params);
                    if (popupWindowB != null) {
                        popupWindowB.dismiss();
                        popupWindowB = null;
                    }
                }
            });
            QQZone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String orderMsg = sharePagerurl;
                    Bundle params = new Bundle();
                    // req_type is QzoneshareType, default 1; title and summary are set for every
                    // type, and targetUrl is left out only for 6.
                    params.putInt("req_type", QzoneshareType);
                    //分享标题
                    params.putString("title", shareTitle);
                    //分享描述
                    params.putString("summary", shareDesc);
                    if(QzoneshareType != 6){
                        params.putString("targetUrl", orderMsg);
                    }
                    ArrayList<String> imageUrls = new ArrayList<String>();
                    // Adds shareImgurl once per row in mImageContainerLayout: with the single row
                    // added in onCreate the list holds one URL, and with no rows it is empty.
                    for (int i = 0;i < mImageContainerLayout.getChildCount();i++) {
                        imageUrls.add(shareImgurl);
                    }
                    params.putStringArrayList("imageUrl", imageUrls);
                    doShareToQzone(params);
                    if (popupWindowB !=null) {
                        popupWindowB.dismiss();
                        popupWindowB=null;
                    }
                }
            });
            popupWindowB.setAnimationStyle(R.style.AnimationFade);
            // getView() returns the layout built in onCreateView, so this needs the view to exist.
            // Gravity.FILL with the full-size popup places it over the whole window.
            View myView = getView();
            popupWindowB.showAtLocation(myView, Gravity.FILL, 10, 0);
        }

    }

    public static boolean ready(Context context) {
        // Returns true only when mTencent exists, its session is valid and its token carries an
        // openid; before any onCreate it returns false.
        if (mTencent == null) {
            return false;
        }
        boolean ready = mTencent.isSessionValid()
                && mTencent.getQQToken().getOpenId() != null;
        return ready;
    }

    /**
     * 处理QQ登录和分享的回调结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code picks the listener. 10100 goes to loginListener but only with result
        // code 10101, while 10103 and 10104 go to the QQ and Qzone share listeners only on
        // RESULT_OK. Every result is also passed to the superclass.
        if (requestCode == 10100 ) {
            if (resultCode == 10101) {
                Tencent.handleResultData(data, loginListener);
            }
        }
        else if(requestCode == 10103){
            if (resultCode == Activity.RESULT_OK) {
                Tencent.handleResultData(data, qqShareListener);
            }
        }
        else if(requestCode == 10104){
            if (resultCode == Activity.RESULT_OK) {
                Tencent.handleResultData(data, qZoneShareListener);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分享给QQ好友
     */
    private void doShareToQQ(final Bundle params) {
        // 在主线程执行QQ分享
        ThreadManager.getMainHandler().post(new Runnable() {

            // Posted to ThreadManager's main handler, so shareToQQ runs later from the main
            // looper. mTencent is read when the runnable runs, and a null instance skips the share
            // silently.
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQQ(getActivity(), params, qqShareListener);
                }
            }
        });
    }

    /**
     * 分享到QQ空间
     */
    private void doShareToQzone(final Bundle params) {
        // 在主线程执行QZone分享
        ThreadManager.getMainHandler().post(new Runnable() {

            // Same deferred pattern as doShareToQQ, with qZoneShareListener receiving the result.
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
     * 初始化 openid 和 token
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
        try {
            // getString throws when a key is missing. The catch swallows that and any other
            // exception, a null mTencent included, so a bad response changes nothing.
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            // All three values must be non-empty; for example, a response with an empty openid
            // leaves the earlier token and openid in place.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // Shows the login outcome in a dialog and passes only a non-empty JSON response on to
            // doComplete, which loginListener overrides.
            if (null == response) {
                Util.showResultDialog(getActivity(), "返回为空", "登录失败");
                return;
            }
            // The cast requires the SDK to deliver a JSONObject; any other type throws
            // ClassCastException here.
            JSONObject jsonResponse = (JSONObject) response;
            // An object with no keys counts as a failed login, so doComplete only ever sees
            // responses with at least one key, and only after the success dialog is shown.
            if (null != jsonResponse && jsonResponse.length() == 0) {
                Util.showResultDialog(getActivity(), "返回为空", "登录失败");
                return;
            }
            Util.showResultDialog(getActivity(), response.toString(), "登录成功");
            doComplete(jsonResponse);
        }

        /**
         * Empty hook, called after a successful non-empty response.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            // Errors only close the helper's dialog; no message is shown.
            Util.dismissDialog();
        }

        @Override
        public void onCancel() {
            Util.dismissDialog();
            // Cancelling also resets the static isServerSideLogin flag after closing the dialog.
            if (isServerSideLogin) {
                isServerSideLogin = false;
            }
        }
    }
}

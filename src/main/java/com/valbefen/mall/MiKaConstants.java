/*
 * App-wide settings: the IDs for payment and sharing, then the web addresses the app loads. These
 * are the five tab pages, the menu, the account pages, order result, upgrade config, download,
 * share logo and launch guide image. The IDs are final, but the URLs are plain static fields, so
 * any code can reassign one at runtime and every later reader sees the new value.
 */
package com.valbefen.mall;

public class MiKaConstants {

       /* 微信 支付 服务 ,qq分享*/
        public static final String WXAPP_ID = "YOUR_WECHAT_APP_ID";              //微信APP_ID
        public static final String MCH_ID = "YOUR_MERCHANT_ID";                  //商家 商户id
        public static final String qqAPP_ID = "YOUR_QQ_APP_ID";                  //QQ APP_ID

        /**
         * The five tab page URLs run in tab order A to E and all carry accesstype=app, which the
         * other addresses mostly lack.
         */
        public static String ViewFragAUrl = "http://www.shop.example/Index.aspx?accesstype=app";  // 首页Fragment URL

        public static String ViewFragBUrl ="http://www.shop.example/Promotion/ProductDiscountList.aspx?accesstype=app"; //特卖Fragment Url

       public static String ViewFragCUrl ="http://www.shop.example/ProductManage/ProductClassify_List.aspx?accesstype=app"; //品类Fragment Url

        public static String ViewFragDUrl = "http://www.shop.example/ProductManage/ProductCart.aspx?accesstype=app";//购物车 Fragment

       public static String ViewFragEUrl = "http://www.shop.example/UserManage/UserCenter.aspx?accesstype=app"; //个人中心 Fragment

        /**
         * Same page as ViewFragEUrl but without the query string.
         */
        public static String ViewFragEIDUrl = "http://www.shop.example/UserManage/UserCenter.aspx";

        public static String FragMenuUrl ="http://www.shop.example/Menu.aspx?accesstype=app";                 //菜单的URL地址

        public static String FragMoreMenuUrl ="http://www.shop.example/Other/MoreMenu.aspx";                         //全部分类URL地址

       public static String UserLoginUrl = "http://www.shop.example/UserLogin.aspx";                                //用户登陆地址

      /**
       * Registration and password recovery share one page, and the pageStyle value chooses between
       * reg and FindPwd.
       */
      public static String UserRegisterUrl = "http://www.shop.example/UserRegist.aspx?pageStyle=reg";              //注册账号的网址

      public static String UserForgetPsWUrl = "http://www.shop.example/UserRegist.aspx?pageStyle=FindPwd";          //忘记密码的URL地址

      public static String UserInviterFriendUrl ="http://www.shop.example/Share/InviterFriend.aspx";               //邀请好友的URL地址

      public static String UserOutLoginUrl ="http://www.shop.example/OutLogin.aspx";                               //退出登陆态的URL地址

      public static String UserOrderResultUrl ="http://www.shop.example/Order/OrderResult.aspx";                   //订单提交成功 URL地址

      /**
       * The upgrade config and download addresses use https, while most of the others use http.
       */
      public static String MiKaUpgradeUrl ="https://www.shop.example/appfile/androidconfig.json";                  //检查版本更新地址

        public static String MiKaDownLoadUrl = "https://www.shop.example/downurl.aspx";                             //下载地址

      public static String MiKaShareimgUrl = "http://www.shop.example/appfile/hongbao_logo.png";                 //分享那里显示的那个logo地址

      /**
       * The address ends in "?", so callers append query parameters directly without adding a
       * separator.
       */
      public static String GuidePicUrl="http://www.shop.example/GetWelcomeImg.aspx?";                            //app启动引导页背景地址

}

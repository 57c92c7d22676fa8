/*
 * URL string helpers: appending an inviter-code parameter, stripping an app access marker,
 * unwrapping a doubly encoded URL and taking the text after a separator. Each one dereferences its
 * argument, so null input throws NullPointerException.
 */
package com.valbefen.mall.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class StringUtil {
	 /*
     * 拼接链接
     */
    public static String ChangeUrl(String changUrl,String InviterCode)
    {
    	String ChangedUrl=null;
    	
    	// For example, x?a=1 with code 7 gives x?a=1&ShareInviterCode=7, and x gives
    	// x?ShareInviterCode=7; the code is appended without encoding.
    	if (changUrl.contains("?")) {
    		ChangedUrl=changUrl+"&ShareInviterCode="+InviterCode;
		}else {
			ChangedUrl=changUrl+"?ShareInviterCode="+InviterCode;
		}
    	return ChangedUrl;
    }
    
    /*
     * 去掉访问类型	app
     */
    public static String InterceptString(String InterceptString)
    {	
    	String RelUrl=null;
    	if (InterceptString.contains("?accesstype=app")) {
    		RelUrl=InterceptString.replace("?accesstype=app", "");
		}else {
			RelUrl=InterceptString;
		}
    	return RelUrl;
    }
    
    
    /*
     * 去掉前24个字符，取"&app"之前的部分并解码两次
     */
    public static String DecodeUrl(String decodeUrl)
    {
    	String RealUrl=null;    	
    	// Input shorter than 24 characters throws StringIndexOutOfBoundsException. The text before
    	// the first &app is decoded twice, so %253A becomes %3A and then a colon.
    	String RelUrl=decodeUrl.substring(24);    	
    	String[] UrlArray=RelUrl.split("&app");
    	try {
			RealUrl=URLDecoder.decode(URLDecoder.decode(UrlArray[0], "UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}  	
    	return RealUrl;
    }
    
    /*
     * 取第一个"="之后的值
     */
    public static String GetValue(String prevalue)
    {
    	String[] s=prevalue.split("=");
        // With no '=' or nothing after it, the index throws ArrayIndexOutOfBoundsException; for
        // a=b=c only b is returned. GetValueSp and GetValueRl behave the same way with es= and
        // rl=.
        String desValue=s[1];
        return desValue;
    }
    
    /*
     * 取"es="之后的值
     */
    public static String GetValueSp(String prevalue)
    {
    	String[] s=prevalue.split("es=");
        String desValue=s[1];
        return desValue;
    }
    
    /*
     * 取"rl="之后的值
     */
    public static String GetValueRl(String prevalue)
    {
    	String[] s=prevalue.split("rl=");
        String desValue=s[1];
        return desValue;
    }
    
    
}

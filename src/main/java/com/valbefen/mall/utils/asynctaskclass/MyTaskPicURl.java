/*
 * Runs in the background: it downloads the page at params[0] with Jsoup, finds the first element
 * with class share_imgurl and returns the trimmed text of its first p child. Otherwise it returns
 * null.
 */
package com.valbefen.mall.utils.asynctaskclass;

import android.os.AsyncTask;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class MyTaskPicURl  extends AsyncTask<String, Void, String> {
    String linkText ;    
    protected String doInBackground(String... params) {   
    	 Document doc=null;
		try {
			// An IOException is only printed and leaves doc null, which makes the task return
			// null.
			doc = Jsoup.connect(params[0]).get();
		} catch (IOException e) {			
			e.printStackTrace();
		}
        
        if (doc!=null) {
        	Element shareElement = doc.getElementsByAttributeValue("class", "share_imgurl").first();
    		if (shareElement!=null) {
    			Element ele = shareElement.getElementsByTag("p").first();			
        		linkText=ele==null ? null : ele.text().trim();
			}else {
				linkText=null;
			}
    		return linkText;
		}else {
			return null;
		}         
    }  
}

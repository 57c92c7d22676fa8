/*
 * Runs in the background: it fetches the page at params[0] with Jsoup and yields the trimmed text
 * of the first p inside the first share_subtitle element, or null when anything is absent.
 */
package com.valbefen.mall.utils.asynctaskclass;

import android.os.AsyncTask;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class MyTaskSubTitle extends AsyncTask<String, Void, String> {
        
		String linkText ;  
        protected String doInBackground(String... params) {   
            Document doc=null;
			try {
				doc = Jsoup.connect(params[0]).get();
			} catch (IOException e) {				
				e.printStackTrace();
			}
            
            if (doc!=null) {
            	// The whole class attribute value must match, so an element whose class is
            	// share_subtitle plus another class is not found.
            	Element shareElement = doc.getElementsByAttributeValue("class", "share_subtitle").first();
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

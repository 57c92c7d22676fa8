/*
 * Runs in the background: it fetches the page at params[0] with Jsoup and returns the trimmed text
 * of the first p element inside the first element whose class equals share_title. The result is
 * null when the fetch fails or either element is missing.
 */
package com.valbefen.mall.utils.asynctaskclass;

import android.os.AsyncTask;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class MyTaskMainTitle extends AsyncTask<String, Void, String> {
        String linkText ;    
        protected String doInBackground(String... params) {  
            Document doc=null;
			try {
				doc = Jsoup.connect(params[0]).get();
			} catch (IOException e) {				
				e.printStackTrace();
			}
            if (doc!=null) {
				Element shareElement = doc.getElementsByAttributeValue("class", "share_title").first();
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

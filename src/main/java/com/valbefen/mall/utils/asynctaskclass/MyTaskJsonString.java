package com.valbefen.mall.utils.asynctaskclass;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/** The text at the URL, read as UTF-8; null when it can't be read. */
public class MyTaskJsonString extends AsyncTask<String, Void, String> {
	protected String doInBackground(String... params) {
		try {
			InputStream in = new URL(params[0]).openStream();
			try {
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					text.write(buffer, 0, n);
				}
				return text.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

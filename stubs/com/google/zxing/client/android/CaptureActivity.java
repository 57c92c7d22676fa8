// Stand-in for ZXing's scanner screen: the camera is a device that this host has not, so the
// camera's frame is the picture file named by the system property "scanner.frame". The screen
// decodes the QR code in it with zxing's core, sends the broadcast "ErWeiMa" with the text in the
// extra "scan_result", and finishes; where no code is found it finishes without a broadcast.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class CaptureActivity extends Activity {
	public static final String FRAME_PROPERTY = "scanner.frame";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = decode(System.getProperty(FRAME_PROPERTY));
		if (text != null) {
			Intent result = new Intent("ErWeiMa");
			result.putExtra("scan_result", text);
			result.setPackage(getPackageName());
			sendBroadcast(result);
		}
		finish();
	}

	private static String decode(String framePath) {
		Bitmap frame = framePath == null ? null : BitmapFactory.decodeFile(framePath);
		if (frame == null) {
			return null;
		}
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}

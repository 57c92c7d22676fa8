package com.valbefen.mall.utils;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns the view about its vertical axis through (centerX, centerY) from fromDegrees to toDegrees,
 * pushed back along Z by depthZ: the depth grows with time when reverse is set, and shrinks to
 * nothing otherwise. The view is seen in perspective from where android.graphics.Camera stands.
 */
public class Rotate3dAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	private final boolean reverse;

	/** The camera's distance from the screen, as android.graphics.Camera puts it: 8 inches of 72 points. */
	private static final float CAMERA_DISTANCE = 576f;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
			float depthZ, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		double radians = Math.toRadians(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime);
		float depth = depthZ * (reverse ? interpolatedTime : 1.0f - interpolatedTime);
		// A point x from the centre line turns to x cos at the depth x sin; pushed back by depth, it
		// is projected onto the screen from the camera's distance.
		float far = CAMERA_DISTANCE + depth;
		Matrix matrix = t.getMatrix();
		matrix.setValues(new float[] {
				(float) Math.cos(radians) * CAMERA_DISTANCE / far, 0, 0,
				0, CAMERA_DISTANCE / far, 0,
				(float) Math.sin(radians) / far, 0, 1 });
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}

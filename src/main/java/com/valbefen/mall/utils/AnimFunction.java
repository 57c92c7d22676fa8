/*
 * Static helpers that each build one kind of animation (slide, scale, spin, 3D flip or fade), set
 * its duration, repeat count and repeat mode, then attach it to the given ImageView and start it
 * at once.
 */
package com.valbefen.mall.utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class AnimFunction {

	/**
	 * 位移动画
	 */
	public static void SetTranslateAnimation(Animation animation,
			ImageView ImgView) {
		// x轴在-5到5像素之间移动
		animation = new TranslateAnimation(-5f, 5f, 0f, 0f);
		animation.setDuration(1000);// 设置动画持续时间
		// A repeat count of 3 means four 1000 ms passes, and REVERSE alternates the direction, so
		// the view slides back and forth for about 4 s.
		animation.setRepeatCount(3);// 动画的重复次数
		animation.setRepeatMode(Animation.REVERSE);// 设置反方向执行
		ImgView.setAnimation(animation);
		animation.start();
	}

	/**
	 * 缩放动画
	 */
	public static void SetScaleAnimation(Animation animation, ImageView ImgView) {
		// 缩放动画
		animation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		// The view grows from 10% to full size around its centre, then one reversed repeat shrinks
		// it back, taking 1200 ms in all.
		animation.setDuration(600);// 设置动画持续时间
		animation.setRepeatCount(1);// 动画的重复次数
		animation.setRepeatMode(Animation.REVERSE);// 设置反方向执行
		ImgView.setAnimation(animation);
		animation.start();
	}

	/**
	 * 旋转动画
	 */
	public static void SetRotateAnimation(Animation animation,
			ImageView ImgView) {

		animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
				0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		animation.setDuration(1000);// 设置动画持续时间
		animation.setRepeatCount(3);// 动画的重复次数
		// The view makes four full turns about its centre, and each turn starts again from 0
		// degrees.
		animation.setRepeatMode(Animation.RESTART);// 每次从头开始执行
		ImgView.setAnimation(animation);
		animation.start();
	}

	/**
	 * 水平旋转动画
	 */
	public static void SetRotateAnimationHorizontal(Animation animation,
			ImageView ImgView) {

		// The centre comes from the current layout size; before layout both values are 0, so the
		// pivot falls at the top-left corner.
		final float centerX = ImgView.getWidth() / 2.0f;
		final float centerY = ImgView.getHeight() / 2.0f;

		animation = new Rotate3dAnimation(0, 180, centerX, centerY, 120.0f, true);
		animation.setDuration(1000);
		animation.setRepeatCount(3);
		animation.setRepeatMode(Animation.RESTART);
		// With fill-after off, the view returns to its untransformed state when the animation
		// ends, and the accelerating interpolator makes each pass start slowly.
		animation.setFillAfter(false);
		animation.setInterpolator(new AccelerateInterpolator());

		ImgView.setAnimation(animation);
		animation.start();
	}
	
	/**
	 * 透明度变换动画
	 */
	public static void SetAlphaAnimation(Animation animation,ImageView ImgView){
		
		animation = new AlphaAnimation(0.1f,1.0f);
        animation.setDuration(600);//设置动画持续时间  
        // Two reversed repeats give fade in, fade out, fade in: three 600 ms passes, 1800 ms in
        // total, ending fully opaque.
        animation.setRepeatCount(2);//动画的重复次数  
        animation.setRepeatMode(Animation.REVERSE);//设置反方向执行
        ImgView.setAnimation(animation);
        animation.start();
	}

}

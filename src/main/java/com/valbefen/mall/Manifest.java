/*
 * Holds the app's custom permission name as a string constant.
 */
package com.valbefen.mall;

public final class Manifest {

	public static final class permission {
		
		public static final String JPUSH_MESSAGE = "com.valbefen.mall.permission.JPUSH_MESSAGE";
	}
}

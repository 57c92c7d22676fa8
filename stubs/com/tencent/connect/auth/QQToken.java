// Stand-in for the QQ open SDK (not served by any registry here): the session that sign-in sets.
package com.tencent.connect.auth;

public class QQToken {
	private String accessToken;
	private long expiresAt;
	private String openId;

	/** expiresIn is the token's lifetime in seconds. */
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresAt;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}

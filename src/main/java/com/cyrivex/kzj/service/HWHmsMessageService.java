/*
 * Receives push tokens from Huawei HMS Push when one is first issued or refreshed, and passes each
 * non-empty token to refreshedTokenToServer, which only logs it.
 */
package com.cyrivex.kzj.service;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.push.HmsMessageService;

public class HWHmsMessageService extends HmsMessageService {

	@Override
	public void onNewToken(String token, Bundle bundle) {
		Log.e("777", "have received refresh token " + token);
		// 当应用首次获取token或token更新时会通过本方法返回token值，需要三方自行上传服务器
		if (!TextUtils.isEmpty(token)) {
			refreshedTokenToServer(token);
		}
	}
	private void refreshedTokenToServer(String token) {
		// 开发者可以在此处实现token的上报逻辑
		Log.e("777", "sending token to server. token:" + token);
	}
}

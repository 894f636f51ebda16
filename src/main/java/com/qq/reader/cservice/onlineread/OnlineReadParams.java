/*
 * Builds the request parameter map for online reading from the stored login user, the app config
 * and device data, passing stat_params through unchanged. The stored login type selects one of two
 * key sets, and both sets carry that type as "loginType".
 */
package com.qq.reader.cservice.onlineread;

import com.qq.reader.common.login.model.LoginStateHolder;
import com.qq.reader.common.login.model.LoginUser;
import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.config.AppConfig;

import java.util.HashMap;

public class OnlineReadParams {
	public static HashMap<String, String> buildParams(String stat_params) {
		HashMap<String, String> param = new HashMap<String, String>();
		LoginUser user = LoginStateHolder.getUser();
		int loginType = user.getStoredLoginType();
		// Cases 2 and 50 have no break, so they fall through into case 10. Both add "usid" from
		// the access token, and in case 2 the second put overwrites the first with the same value.
		// They then get the case-10 keys, which leave out pay_host, pay_type and skey and add uid.
		switch (loginType) {
		// This branch is written first but runs only when no case matches. It sends the access
		// token as "skey" and includes the pay host fields.
		default:
			param.put("text_type", "1");
			param.put("qimei", CommonUtility.getQimei());
			param.put("pay_host", UrlConstants.PAY_SERVER_URL);
			param.put("pay_type", "1");
			param.put("safekey", CommonUtility.getUserSignature());
			param.put("channel", AppConfig.channel);
			param.put("vcheck", "1");
			param.put("skey", user.getAccessToken());
			param.put("qqnum", user.getUin());
			param.put("nosid", "1");
			param.put("c_platform", AppConfig.platform);
			param.put("c_version", AppVersion.baseVersionName);
			param.put("stat_params", stat_params);
			param.put("loginType", loginType + "");
			param.put("ua", CommonUtility.getDeviceInfo());
			param.put("ywkey", user.getYwKey());
			break;
		case 2:
			param.put("usid", user.getAccessToken());
		case 50:
			param.put("usid", user.getAccessToken());
		case 10:
			param.put("text_type", "1");
			param.put("qimei", CommonUtility.getQimei());
			param.put("safekey", CommonUtility.getUserSignature());
			param.put("channel", AppConfig.channel);
			param.put("vcheck", "1");
			param.put("nosid", "1");
			param.put("uid", user.getUin());
			param.put("c_platform", AppConfig.platform);
			param.put("c_version", AppVersion.baseVersionName);
			param.put("loginType", loginType + "");
			param.put("ua", CommonUtility.getDeviceInfo());
			param.put("ywkey", user.getYwKey());
			param.put("qqnum", user.getUin());
			param.put("stat_params", stat_params);
			break;
		}

		return param;
	}
}

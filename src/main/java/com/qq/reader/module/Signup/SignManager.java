/*
 * Holds one process-wide copy of the last loaded SignInfo, the reward list and a signed flag,
 * exposed as plain getters and setters with no checks. getInstance creates the instance lazily.
 * release drops it, so the next getInstance returns an empty manager while callers that kept the
 * old reference still see the old data.
 */
package com.qq.reader.module.Signup;

import com.qq.reader.common.paths.BaseDataLoader;
import com.qq.reader.module.Signup.bean.RewardItem;
import com.qq.reader.module.Signup.bean.SignInfo;

import java.util.ArrayList;

public class SignManager extends BaseDataLoader {
	private SignInfo signInfo = null;
	private ArrayList<RewardItem> rewards;
	private boolean signed = false;

	private SignManager() {
	}

	private static volatile SignManager instance;

	public static synchronized SignManager getInstance() {
		// The check is repeated inside the class lock so that two threads racing past the first
		// check create only one instance.
		if (instance == null) {
			synchronized (SignManager.class) {
				if (instance == null)
					instance = new SignManager();
			}
		}
		return instance;
	}

	@Override
	public void release() {
		synchronized (SignManager.class) {
			instance = null;
		}
	}

	public SignInfo getSignInfo() {
		return signInfo;
	}

	public void setSignInfo(SignInfo signInfo) {
		this.signInfo = signInfo;
	}

	public ArrayList<RewardItem> getRewards() {
		return rewards;
	}

	public void setRewards(ArrayList<RewardItem> rewards) {
		this.rewards = rewards;
	}

	public boolean isSigned() {
		return signed;
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}

}

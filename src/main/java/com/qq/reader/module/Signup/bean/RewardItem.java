/*
 * Plain holder for one lottery reward: its type code, id and display name.
 */
package com.qq.reader.module.Signup.bean;

public class RewardItem {
	/**
	 *  2 --> 卡券
	 *	1000 --> Q币
	 *	1001 --> 玩偶
	 */
	public int rewardType;
	public int rewardId;
	public String rewardName;
}

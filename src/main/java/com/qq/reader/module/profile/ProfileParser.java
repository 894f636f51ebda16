package com.qq.reader.module.profile;

import com.qq.reader.common.login.model.LoginUser;

import org.json.JSONObject;

/**
 * Reads the user's profile answers into the login user.
 */
public class ProfileParser {

    /**
     * The vote ticket answer: leftTicket is the user's one-tap tickets. A null
     * user or an answer whose code is not 0 changes nothing.
     */
    public static void parseTicketInfo(LoginUser user, JSONObject json) {
        if (user == null || json == null || json.optInt("code", -1) != 0) {
            return;
        }
        user.setLeftTicket(json.optInt("leftTicket", user.getLeftTicket()));
    }
}

package com.dravovel.nyb.ui.entity;

import java.io.Serializable;

/**
 * The user-info answer; msg holds the user.
 */
public class UserInfo {

    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    /**
     * One user: name, avatar (URL or local path), sex (15/2 boy, else girl) and member flag (1 = member).
     * Serializable so it can travel as an Intent extra.
     */
    public static class MsgBean implements Serializable {
        private String user_name;
        private String user_img;
        private int user_sex;
        private int user_member;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_img() {
            return user_img;
        }

        public void setUser_img(String user_img) {
            this.user_img = user_img;
        }

        public int getUser_sex() {
            return user_sex;
        }

        public void setUser_sex(int user_sex) {
            this.user_sex = user_sex;
        }

        public int getUser_member() {
            return user_member;
        }

        public void setUser_member(int user_member) {
            this.user_member = user_member;
        }

        @Override
        public String toString() {
            return "MsgBean{user_name='" + user_name + "', user_img='" + user_img + "', user_sex=" + user_sex
                    + ", user_member=" + user_member + "}";
        }
    }
}

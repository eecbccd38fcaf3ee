/*
 * Stand-in for the 37 games SDK (that channel's sign-in and billing), which is not rebuilt here;
 * see README.md, "Stand-ins".
 */
package com.games37.h5gamessdk.model;

/** 当前登录用户；未登录时 getmUser() 为 null。 */
public class UserInformation {

    public static class User {

        private final String uid;
        private final String login_account;

        public User(String uid, String login_account) {
            this.uid = uid;
            this.login_account = login_account;
        }

        public String getUid() {
            return uid;
        }

        public String getLogin_account() {
            return login_account;
        }
    }

    private static final UserInformation instance = new UserInformation();
    private User mUser;

    public static UserInformation getInstance() {
        return instance;
    }

    public User getmUser() {
        return mUser;
    }

    public void setmUser(User user) {
        this.mUser = user;
    }
}

package com.syvitix.tdxJyInfo;

/**
 * The trading session's account info: the broker (qsid) and client number (khh) of the account
 * currently signed in to trading. Before a sign-in the current user is an empty record.
 */
public class tdxJyInfo {
    public static final tdxJyInfoMan mTdxJyInfoMan = new tdxJyInfoMan();

    public static class tdxJyUserInfo {
        public String mQsid;
        public String mKhh;

        public tdxJyUserInfo(String strQsid, String strKhh) {
            mQsid = strQsid;
            mKhh = strKhh;
        }
    }

    public static class tdxJyInfoMan {
        private tdxJyUserInfo mCurUser = new tdxJyUserInfo("", "");

        public tdxJyUserInfo GetCurJyUserInfo() {
            return mCurUser;
        }

        /** Called on a trading sign-in; null (sign-out) leaves an empty record. */
        public void SetCurJyUserInfo(tdxJyUserInfo userInfo) {
            mCurUser = userInfo != null ? userInfo : new tdxJyUserInfo("", "");
        }
    }
}

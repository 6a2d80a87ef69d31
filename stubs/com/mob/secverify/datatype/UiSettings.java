// Stand-in for com.mob.secverify.datatype.UiSettings of the phone sign-in service (not served
// here): what the stand-in's plain authorisation page is built from.
package com.mob.secverify.datatype;

public class UiSettings {
    String switchAccText;
    int navCloseImgId;
    boolean navCloseImgHidden;
    String loginBtnText;

    public String getSwitchAccText() {
        return switchAccText;
    }

    public int getNavCloseImgId() {
        return navCloseImgId;
    }

    public boolean isNavCloseImgHidden() {
        return navCloseImgHidden;
    }

    public String getLoginBtnText() {
        return loginBtnText;
    }

    public static class Builder {
        private final UiSettings settings = new UiSettings();

        /**
         * The plain page has no agreement check box, so the state is not kept.
         */
        public Builder setCheckboxDefaultState(boolean checked) {
            return this;
        }

        public Builder setSwitchAccText(String text) {
            settings.switchAccText = text;
            return this;
        }

        public Builder setNavCloseImgId(int resId) {
            settings.navCloseImgId = resId;
            return this;
        }

        public Builder setNavCloseImgHidden(boolean hidden) {
            settings.navCloseImgHidden = hidden;
            return this;
        }

        public Builder setLoginBtnTextId(String text) {
            settings.loginBtnText = text;
            return this;
        }

        public UiSettings build() {
            return settings;
        }
    }
}

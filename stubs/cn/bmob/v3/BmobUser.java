// Stand-in for the cloud back end's cn.bmob.v3.BmobUser (not to be had here): sign-up and login
// over the in-process tables of BmobObject.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import java.util.Map;

public class BmobUser extends BmobObject {
    /**
     * 最近一次注册或登录的用户所在的行
     */
    private static Map<String, Object> currentRow;

    private String username;
    private String password;
    private String mobilePhoneNumber;
    private Boolean mobilePhoneNumberVerified;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public void setMobilePhoneNumberVerified(Boolean mobilePhoneNumberVerified) {
        this.mobilePhoneNumberVerified = mobilePhoneNumberVerified;
    }

    /**
     * Refuses a taken username with 202 and a taken mobilePhoneNumber with 209.
     */
    @SuppressWarnings("unchecked")
    public <T> void signUp(SaveListener<T> listener) {
        BmobException taken = taken("username", username, 202);
        if (taken == null) {
            taken = taken("mobilePhoneNumber", mobilePhoneNumber, 209);
        }
        if (taken == null) {
            currentRow = insert();
        }
        BmobException e = taken;
        post(() -> listener.done(e == null ? (T) this : null, e));
    }

    @SuppressWarnings("unchecked")
    public <T> void login(SaveListener<T> listener) {
        Map<String, Object> found = null;
        for (Map<String, Object> row : table(getClass())) {
            if (username != null && username.equals(row.get("username")) && password != null && password.equals(row.get("password"))) {
                found = row;
            }
        }
        if (found != null) {
            currentRow = found;
        }
        T user = found == null ? null : (T) fromRow(getClass(), found);
        BmobException e = found == null ? new BmobException(101, "username or password incorrect.") : null;
        post(() -> listener.done(user, e));
    }

    /**
     * Unlike Bmob, which caches the logged-in user on the device so that getCurrentUser still
     * answers after the app restarts, this reads only the static currentRow. The result is null in
     * each new process until signUp or login succeeds.
     */
    public static <T> T getCurrentUser(Class<T> clazz) {
        return currentRow == null ? null : fromRow(clazz, currentRow);
    }

    private BmobException taken(String field, Object value, int code) {
        for (Map<String, Object> row : table(getClass())) {
            if (value != null && value.equals(row.get(field))) {
                return new BmobException(code, field + " '" + value + "' already taken.");
            }
        }
        return null;
    }
}

/*
 * Signs the device's user in to a Bmob backend and holds the resulting CashPointUser in a
 * process-wide singleton. signOrLogin starts the flow and uses a stored preference flag to choose
 * between two paths. One path registers: it looks up an existing account by phone, and otherwise
 * signs up with the device IMEI as both username and password. The other path logs in: it looks up
 * the account by phone, then falls back to an IMEI password login. Every successful login ends in
 * loginSuccess, which records phone, IMEI and share code in preferences, posts a LOGIN_SUCCESS
 * UserEvent and pushes refreshed device fields through loginUpdateUser and updateUser. All backend
 * calls are asynchronous, so results reach callers only as EventBus events.
 */
package com.mobile.webzhuan.manager;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.mobile.webzhuan.WebZhuanApplication;
import com.mobile.webzhuan.bean.CashPointUser;
import com.mobile.webzhuan.bean.ShareUser;
import com.mobile.webzhuan.event.PhoneEvent;
import com.mobile.webzhuan.event.UserEvent;
import com.mobile.webzhuan.util.CashPointUtil;
import com.mobile.webzhuan.util.Constants;
import com.mobile.webzhuan.util.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserManager {

	/**
	 * Current user: set by the phone lookups, by loginSuccess and after a successful updateUser;
	 * stays null until then unless getCashPointUser creates an empty one.
	 */
	private CashPointUser mCashPointUser;
	/**
	 * Last non-empty phone passed to login; getMobilePhoneNumber falls back to it when the user
	 * object has no number.
	 */
	private String myPhone = "";
	private String myTeacher;

	private static UserManager mInstance;

	public static UserManager getInstance() {
		if (mInstance == null) {
			synchronized (UserManager.class) {
				if (mInstance == null) {
					mInstance = new UserManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Starts at -1 and then moves between LOGINING, LOGIN_SUCCESS and LOGIN_FAIL; only -1 or
	 * LOGIN_FAIL let signOrLogin start a new attempt.
	 */
	private int loginStatus = -1;
	public static int LOGINING = 0;
	public static int LOGIN_SUCCESS = 1;
	public static int LOGIN_FAIL = 2;
	private boolean isupdateRelationIng = false;

	public void updateRelation() {
	}

	public void insertStudentAWard( String openId,String fimei) {
	}

	/**
	 * Last step of the login chain: logs in with the device IMEI as both username and password,
	 * matching what registerByPassWord signs up with. An error or a null user goes to loginFail,
	 * which ends the attempt with LOGIN_FAIL.
	 */
	private void loginByPassWord(final String phone) {
		try {
			CashPointUser user = new CashPointUser();
			user.setUsername(CashPointUtil.getRealImei());
			user.setPassword(CashPointUtil.getRealImei());
			user.login(new SaveListener<CashPointUser>() {
				@Override
				public void done(CashPointUser cashPointUser, BmobException e1) {
					if (e1 == null && cashPointUser != null) {
						loginSuccess(cashPointUser, phone);
					} else {
						loginFail(cashPointUser, e1);
					}
				}
			});
		} catch (Exception e) {
		}
	}

	@SuppressLint("UseValueOf")
	private void register(final String phone) {
		// With a phone, first looks for an account that has this mobilePhoneNumber and any imei,
		// and logs in to the first match. With no phone, a failed or empty query, or a failed
		// login, a fresh sign-up follows.
		if (!TextUtils.isEmpty(phone)) {
			BmobQuery<CashPointUser> query = new BmobQuery<>();
			query.addWhereEqualTo("mobilePhoneNumber", phone);
			query.addWhereExists("imei");
			query.findObjects(new FindListener<CashPointUser>() {
				@Override
				public void done(List<CashPointUser> list, BmobException e) {
					if (e == null && list != null && list.size() > 0) {
						mCashPointUser = list.get(0);
						// The stored imei serves as credentials because accounts are created with
						// username and password both set to the IMEI.
						mCashPointUser.setUsername(mCashPointUser.getImei());
						mCashPointUser.setPassword(mCashPointUser.getImei());
						mCashPointUser.login(new SaveListener<CashPointUser>() {
							@Override
							public void done(CashPointUser cashPointUser, BmobException e1) {
								if (e1 == null && cashPointUser != null) {
									loginSuccess(cashPointUser, phone);
								} else {
									registerByPassWord(phone);
								}
							}
						});
					} else {
						registerByPassWord(phone);
					}
				}
			});
		} else {
			registerByPassWord(phone);
		}
	}

	/**
	 * Signs up a new account keyed by the IMEI and filled with device details; the phone is
	 * attached as verified only when non-empty. Whatever the result, login runs next, so sign-up
	 * errors fall through to the login chain.
	 */
	private void registerByPassWord(final String phone) {
		CashPointUser user = new CashPointUser();
		user.setUsername(CashPointUtil.getRealImei());
		user.setPassword(CashPointUtil.getRealImei());
		user.setImei(CashPointUtil.getRealImei());
		user.setImsi(CashPointUtil.getImsi());
		user.setaVer(CashPointUtil.getLocalVersionName(WebZhuanApplication.getApplication()));
		user.setoVer(CashPointUtil.getSystemVersion());
		user.setDevice(CashPointUtil.getDeviceBrand() + "-" + CashPointUtil.getDeviceName());
		user.setNet(NetworkUtils.getNetworkType(WebZhuanApplication.getApplication()));
		user.setMac(CashPointUtil.getMac(WebZhuanApplication.getApplication()));
		user.setIp(CashPointUtil.getIP());
		user.setImg(SharedPreferencesManager.getInstance().getString("d1a7cd76412183d2", ""));
		if (!TextUtils.isEmpty(phone)) {
			user.setMobilePhoneNumber(phone);
			user.setMobilePhoneNumberVerified(true);
		}
		user.signUp(new SaveListener<CashPointUser>() {
			@Override
			public void done(CashPointUser cashPointUser, BmobException e) {
				// The preference flag decides whether signOrLogin registers or logs in next time.
				// It is set true on success, on an existing name, or when the phone number is
				// already taken, and false for any other error.
				if (e != null) {
					if (e.getErrorCode() == Constants.BMOB_ERROR_CODE_NAME_EXIST) {
						mCashPointUser = cashPointUser;
						SharedPreferencesManager.getInstance().putBoolean("9018d7d70adff4a9", true);
						login(phone);
					} else {
						String messge = e.getMessage();
						if (!TextUtils.isEmpty(messge) && messge.contains("mobilePhoneNumber") && messge.contains("already taken")) {
							login(phone);
							SharedPreferencesManager.getInstance().putBoolean("9018d7d70adff4a9", true);
						} else {
							SharedPreferencesManager.getInstance().putBoolean("9018d7d70adff4a9", false);
							login(phone);
						}
					}
				} else {
					SharedPreferencesManager.getInstance().putBoolean("9018d7d70adff4a9", true);
					login(phone);
				}
			}
		});
	}

	/**
	 * Same lookup as register, but the fallback is loginByPassWord instead of sign-up, so the
	 * chain never loops back to registration.
	 */
	private void login(final String phone) {
		if (!TextUtils.isEmpty(phone)) {
			myPhone = phone;
			BmobQuery<CashPointUser> query = new BmobQuery<>();
			query.addWhereEqualTo("mobilePhoneNumber", phone);
			query.addWhereExists("imei");
			query.findObjects(new FindListener<CashPointUser>() {
				@Override
				public void done(List<CashPointUser> list, BmobException e) {
					if (e == null && list != null && list.size() > 0) {
						mCashPointUser = list.get(0);
						mCashPointUser.setUsername(mCashPointUser.getImei());
						mCashPointUser.setPassword(mCashPointUser.getImei());
						mCashPointUser.login(new SaveListener<CashPointUser>() {
							@Override
							public void done(CashPointUser cashPointUser, BmobException e1) {
								if (e1 == null && cashPointUser != null) {
									loginSuccess(cashPointUser, phone);
								} else {
									loginByPassWord(phone);
								}
							}
						});
					} else {
						loginByPassWord(phone);
					}
				}
			});
		} else {
			loginByPassWord(phone);
		}
	}

	/**
	 * If already logged in, only re-posts LOGIN_SUCCESS; while an attempt runs it does nothing, so
	 * repeated calls don't start parallel logins. Otherwise it marks LOGINING and picks register
	 * or login from the stored flag, which defaults to false, so the first run registers.
	 */
	public void signOrLogin(String phone) {
		if (loginStatus == LOGIN_SUCCESS) {
			EventBus.getDefault().post(new UserEvent(LOGIN_SUCCESS, ""));
		} else if (loginStatus != LOGINING) {
			loginStatus = LOGINING;
			if (!SharedPreferencesManager.getInstance().getBoolean("9018d7d70adff4a9", false)) {
				UserManager.getInstance().register(phone);
			} else {
				UserManager.getInstance().login(phone);
			}
		} else if (loginStatus == LOGINING) {

		}
	}

	/**
	 * Posts code -1 with the error message, or with "eNull" when no error came back but the user
	 * was null.
	 */
	private void loginFail(CashPointUser cashPointUser, BmobException e1) {
		loginStatus = LOGIN_FAIL;
		if (e1 == null) {
			EventBus.getDefault().post(new UserEvent(-1, "eNull"));
		} else {
			EventBus.getDefault().post(new UserEvent(-1, e1.getMessage()));
		}
	}

	public void setCashPointUser(CashPointUser cashPointUser) {
		mCashPointUser = cashPointUser;
	}

	/**
	 * Never returns null: an empty CashPointUser is created on demand and kept as the current
	 * user.
	 */
	public CashPointUser getCashPointUser() {
		if (mCashPointUser == null) {
			mCashPointUser = new CashPointUser();
		}
		return mCashPointUser;
	}

	/**
	 * Prefers the user's own number and falls back to myPhone when there is no user or its number
	 * is empty.
	 */
	public String getMobilePhoneNumber() {
		if (mCashPointUser == null) {
			return myPhone;
		} else {
			if (TextUtils.isEmpty(mCashPointUser.getMobilePhoneNumber())) {
				return myPhone;
			} else {
				return mCashPointUser.getMobilePhoneNumber();
			}
		}
	}

	public String getTeacher() {
		return "";
	}

	/**
	 * The phone falls back to the server's number; a non-empty phone is set on the user as
	 * verified and reaches the server later through updateUser. The encoded phone is stored only
	 * while its key is absent, and the IMEI whenever it is present.
	 */
	private void loginSuccess(CashPointUser cashPointUser, String phone) {

		mCashPointUser = cashPointUser;

		loginStatus = LOGIN_SUCCESS;


		if (TextUtils.isEmpty(phone)) {
			phone = mCashPointUser.getMobilePhoneNumber();
		}
		if (!TextUtils.isEmpty(phone)) {
			mCashPointUser.setMobilePhoneNumber(phone);
			mCashPointUser.setMobilePhoneNumberVerified(true);
		}
		if (!SharedPreferencesManager.getInstance().contains("211f98ac7a60a285")) {
			if (!TextUtils.isEmpty(phone)) {
				String tagTemp = CashPointUtil.getBase64EnCode(phone);
				SharedPreferencesManager.getInstance().putString("211f98ac7a60a285", tagTemp);
				SharedPreferencesManager.getInstance().putBoolean("c0daa58b09a81efb", false);
			}
		}
		if (!TextUtils.isEmpty(mCashPointUser.getImei())) {
			SharedPreferencesManager.getInstance().putString("5ce44f13874ecb49", mCashPointUser.getImei());
		}
		// A code that is not exactly six characters is replaced, when possible, by the share code
		// of the ShareUser whose imei matches this device. Whatever that lookup returns,
		// LOGIN_SUCCESS is posted and loginUpdateUser runs once inside the callback. The return
		// stops the lines below from posting a second success.
		if (TextUtils.isEmpty(mCashPointUser.getCode())
				|| mCashPointUser.getCode().length() != 6) {
			BmobQuery<ShareUser> query = new BmobQuery<>();
			query.addWhereEqualTo("imei", CashPointUtil.getImei());
			query.findObjects(new FindListener<ShareUser>() {
				@Override
				public void done(List<ShareUser> list, BmobException e) {
					if (e == null && list != null && list.size() > 0 && list.get(0) != null) {
						long longTemp = list.get(0).getShareCode();
						if (longTemp != 0) {
							mCashPointUser.setCode(String.valueOf(longTemp));
							SharedPreferencesManager.getInstance().putString("cf6efdba810593ed", mCashPointUser.getCode());
							EventBus.getDefault().post(new UserEvent(LOGIN_SUCCESS, ""));
							loginUpdateUser();
						} else {
							EventBus.getDefault().post(new UserEvent(LOGIN_SUCCESS, ""));
							loginUpdateUser();
						}
					} else {
						EventBus.getDefault().post(new UserEvent(LOGIN_SUCCESS, ""));
						loginUpdateUser();
					}
				}
			});

			return;
		}
		EventBus.getDefault().post(new UserEvent(LOGIN_SUCCESS, ""));
		loginUpdateUser();
	}


	/**
	 * Refreshes device and network fields and the retain day count. It fills whichever of the
	 * user's image and the stored image is empty from the other, then saves through updateUser.
	 * Any exception, such as a createdAt or updatedAt not in the given pattern, silently skips the
	 * save.
	 */
	private void loginUpdateUser() {
		try {
			SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date dateBegin = myFmt2.parse(mCashPointUser.getCreatedAt());
			Date dateEnd = myFmt2.parse(mCashPointUser.getUpdatedAt());
			// Example: an updatedAt 47 hours after createdAt gives 1, because the division
			// truncates.
			int days = differentDaysByMillisecond(dateBegin, dateEnd);
			mCashPointUser.setRetain(days);
			mCashPointUser.setaVer(CashPointUtil.getLocalVersionName(WebZhuanApplication.getApplication()));
			mCashPointUser.setoVer(CashPointUtil.getSystemVersion());
			mCashPointUser.setDevice(CashPointUtil.getDeviceBrand() + "-" + CashPointUtil.getDeviceName());
			mCashPointUser.setNet(NetworkUtils.getNetworkType(WebZhuanApplication.getApplication()));
			mCashPointUser.setMac(CashPointUtil.getMac(WebZhuanApplication.getApplication()));
			mCashPointUser.setIp(CashPointUtil.getIP() + "|" + CashPointUtil.getCname());
			if (TextUtils.isEmpty(mCashPointUser.getImg())) {
				mCashPointUser.setImg(SharedPreferencesManager.getInstance().getString("d1a7cd76412183d2", ""));
			} else {
				if (TextUtils.isEmpty(SharedPreferencesManager.getInstance().getString("d1a7cd76412183d2", ""))) {
					SharedPreferencesManager.getInstance().putString("d1a7cd76412183d2", mCashPointUser.getImg());
				}
			}
			updateUser(mCashPointUser);
		} catch (Exception e) {

		}
	}

	public static int differentDaysByMillisecond(Date date1, Date date2) {
		// The divisor is 86,400,000 ms per day and fits in int; the long difference is divided
		// first and then cast.
		return (int) ((date2.getTime() - date1.getTime()) / (1000 * 3600 * 24));
	}

	/**
	 * When the user has a code, it is copied into preferences if it differs and then returned.
	 * Otherwise the stored code is returned, or the real IMEI if none was saved.
	 */
	public String getShareCode() {
		if (mCashPointUser != null && !TextUtils.isEmpty(mCashPointUser.getCode())) {
			String temp = SharedPreferencesManager.getInstance().getString("cf6efdba810593ed", CashPointUtil.getRealImei());
			if (!mCashPointUser.getCode().equals(temp)) {
				SharedPreferencesManager.getInstance().putString("cf6efdba810593ed", mCashPointUser.getCode());
			}
			return mCashPointUser.getCode();
		} else {
			return SharedPreferencesManager.getInstance().getString("cf6efdba810593ed", CashPointUtil.getRealImei());
		}
	}

	/**
	 * Returns 0 when the share code cannot be parsed as a long.
	 */
	public long getShareCodeLong() {
		try {
			return Long.valueOf(getShareCode());
		} catch (Exception e) {

		}
		return 0L;
	}

	/**
	 * Sends this object's changes to the record with mCashPointUser's objectId; does nothing if
	 * either user is null or the objectId is empty. On success it reloads the current user and
	 * posts UserEvent code 2. If the phone number is already taken, it posts a PhoneEvent with
	 * that number and clears the number and its verified flag on the held user.
	 */
	public void updateUser(final CashPointUser cashPointUser) {
		if (mCashPointUser != null && cashPointUser != null) {
			if (!TextUtils.isEmpty(mCashPointUser.getObjectId())) {
				cashPointUser.update(mCashPointUser.getObjectId(), new UpdateListener() {
					@Override
					public void done(BmobException e) {
						if (e == null) {
							CashPointUser cashPointUser = CashPointUser.getCurrentUser(CashPointUser.class);
							if (cashPointUser != null) {
								mCashPointUser = cashPointUser;
							}
							EventBus.getDefault().post(new UserEvent(2, ""));
						} else {
							String messge = e.getMessage();
							if (!TextUtils.isEmpty(messge) && messge.contains("mobilePhoneNumber") && messge.contains("already taken")) {
								EventBus.getDefault().post(new PhoneEvent(-1, cashPointUser.getMobilePhoneNumber()));
								getCashPointUser().setMobilePhoneNumber("");
								getCashPointUser().setMobilePhoneNumberVerified(false);
							}
						}
					}
				});
			}
		}
	}
}

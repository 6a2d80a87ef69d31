/*
 * Records a usage-stat row through Bmob, holding the given text, the app version name and the
 * IMEI. It does this only when the remote stat-open setting contains the current version name.
 */
package com.mobile.webzhuan.util;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.mobile.webzhuan.WebZhuanApplication;
import com.mobile.webzhuan.bean.UserStat;
import com.mobile.webzhuan.manager.ParamSettingsManager;

public class StatUtil {
    public static void insertStatNew(String uerStatExplain) {
        if (ParamSettingsManager.getInstance().getStatOpen().contains(CashPointUtil.getLocalVersionName(WebZhuanApplication.getApplication()))) {
            UserStat userStat = new UserStat();
            userStat.setExplain(uerStatExplain);
            userStat.setVer(CashPointUtil.getLocalVersionName(WebZhuanApplication.getApplication()));
            userStat.setImei(CashPointUtil.getImei());
            // The save is asynchronous, and the empty callback discards both the new object id and
            // any error, so a failed record goes unnoticed.
            userStat.save(new SaveListener<String>() {
                @Override
                public void done(String objectId, BmobException e) {

                }
            });
        }
    }
}

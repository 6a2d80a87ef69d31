/*
 * Robolectric test that StatUtil.insertStatNew saves a UserStat row only when the app's version
 * appears in the pipe-separated statOpen list. With 2.0|1.1 nothing is saved. With 0.9|1.0 exactly
 * one row is saved, and a query on explain, ver and imei finds it.
 */
package com.mobile.webzhuan.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mobile.webzhuan.AppTestBase;
import com.mobile.webzhuan.bean.UserStat;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

public class StatUtilTest extends AppTestBase {

    @Test
    public void insertStatNewSavesOnlyForListedVersion() throws Exception {
        setParam("statOpen", "2.0|1.1");
        StatUtil.insertStatNew("off");
        setParam("statOpen", "0.9|1.0");
        StatUtil.insertStatNew("on");
        List<UserStat> rows = new ArrayList<>();
        // An unfiltered query returns every row, so a count of exactly one means the off call
        // saved nothing.
        new BmobQuery<UserStat>().findObjects(new FindListener<UserStat>() {
            @Override
            public void done(List<UserStat> list, BmobException e) {
                rows.addAll(list);
            }
        });
        // Idling runs the posted query callback before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.size());
        BmobQuery<UserStat> query = new BmobQuery<>();
        query.addWhereEqualTo("explain", "on");
        query.addWhereEqualTo("ver", "1.0");
        query.addWhereEqualTo("imei", CashPointUtil.getImei());
        // This query's results are added to the same list. A total of 2 therefore means the saved
        // row has explain on, ver 1.0 and this device's imei.
        query.findObjects(new FindListener<UserStat>() {
            @Override
            public void done(List<UserStat> list, BmobException e) {
                rows.addAll(list);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows.size());
    }
}

package com.mobile.webzhuan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.webzhuan.AppTestBase;
import com.mobile.webzhuan.R;
import com.mobile.webzhuan.bean.CashPointUser;
import com.mobile.webzhuan.manager.UserManager;
import com.mobile.webzhuan.util.UriUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ZhuanActivityTest extends AppTestBase {

    @Test
    public void findListFromLinkShowsRowsOpensLinksKeepsUser() throws Exception {
        // Lenient JSON with three entries. A and B have urls and become rows. The middle entry has
        // only a title and a desc, and its desc is shown as the page title.
        setParam("findSettings", "[{title:'A',desc:'',url:'WebZhuan://WebActivity?url=a',img:''},"
                + "{title:'title',desc:'头部'},{title:'B',desc:'',url:'WebZhuan://WebActivity?url=b',img:''}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // gotoUri turns the link into a started intent, which is resolved to check that it points
        // at ZhuanActivity. That same intent starts the activity below.
        UriUtil.gotoUri(from, "WebZhuan://ZhuanActivity", 0);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ZhuanActivity.class.getName(),
                from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<ZhuanActivity> controller = Robolectric.buildActivity(ZhuanActivity.class, intent).setup();
        ZhuanActivity activity = controller.get();
        assertEquals("头部", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        LinearLayout rows = activity.findViewById(R.id.today_main);
        assertEquals(2, rows.getChildCount());
        assertEquals("B", ((TextView) rows.getChildAt(1).findViewById(R.id.today_item_title)).getText().toString());
        // Tapping row 1 starts an intent whose data is B's url, unchanged.
        rows.getChildAt(1).performClick();
        assertEquals("WebZhuan://WebActivity?url=b", shadowOf(activity).getNextStartedActivity().getDataString());

        CashPointUser user = new CashPointUser();
        user.setCode("654321");
        UserManager.getInstance().setCashPointUser(user);
        Bundle saved = new Bundle();
        // State is saved while the user holds code 654321, and UserManager is cleared right after.
        // So the user read back after recreation can only come from the saved bundle.
        controller.saveInstanceState(saved).pause().stop().destroy();
        UserManager.getInstance().setCashPointUser(null);
        activity = Robolectric.buildActivity(ZhuanActivity.class, intent).setup(saved).get();
        // Idles the main looper so that work posted during the restore runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("654321", UserManager.getInstance().getCashPointUser().getCode());
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.today_main)).getChildCount());
    }
}

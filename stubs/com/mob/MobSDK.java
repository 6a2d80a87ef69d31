// Stand-in for the MobSDK entry class of the phone sign-in service (not served here): keeps the
// application context, and the activity in front for the stand-in's authorisation page.
package com.mob;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class MobSDK {
    private static Context context;
    private static Activity topActivity;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) {
                topActivity = a;
            }

            public void onActivityDestroyed(Activity a) {
                if (topActivity == a) {
                    topActivity = null;
                }
            }

            public void onActivityCreated(Activity a, Bundle b) {
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }
        });
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The last resumed activity that is not destroyed, or null.
     */
    public static Activity getTopActivity() {
        return topActivity;
    }
}

/*
 * Runs lazy-start hooks for fragments whose visibility arrives through setUserVisibleHint, as in a
 * pager. onActivityCreated and setUserVisibleHint each check the flag the other sets, so whichever
 * runs second fires onFirstUserVisible at most once and then onUserVisible, passing the bundle
 * kept from onActivityCreated. A visible fragment also reports itself to a host activity
 * implementing BackPressInterface.
 */
package com.mobile.webzhuan.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    protected boolean activityCreated;
    protected boolean initialized;
    protected Bundle savedInstanceState;
    protected BackPressInterface backPressInterface;

    /**
     * Uses the class's public no-argument constructor; either reflection failure prints its stack
     * trace and ends in the final RuntimeException rather than returning null.
     */
    public static <T> T newInstance(Class<T> clazz) {
        if (clazz == null) {
            throw new RuntimeException("clazz can not null!");
        }
        try {
            return clazz.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        throw new RuntimeException("clazz.newInstance() fail!");
    }

    protected void onUserVisible(Bundle savedInstanceState) {
    }

    protected void onFirstUserVisible(Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        activityCreated = true;
        // If the hint was already true before creation, setUserVisibleHint skipped the callbacks,
        // so they run here instead.
        if (getUserVisibleHint()) {
            if (!initialized) {
                initialized = true;
                onFirstUserVisible(this.savedInstanceState);
            }
            onUserVisible(this.savedInstanceState);
        }
    }

    public  boolean onBackPressed()
    {
        if(getParentFragment()==null)
        {
           return false;
        }
        else
        {
           return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            return;
        }
        // Refreshed on every visible hint, so the activity holds whichever fragment became visible
        // last.
        if (getActivity() instanceof BackPressInterface) {
            backPressInterface = (BackPressInterface) getActivity();
        }
        if (backPressInterface != null) {
            backPressInterface.setFrontFragment(this);
        }
        if (activityCreated) {
            if (!initialized) {
                initialized = true;
                onFirstUserVisible(savedInstanceState);
            }
            onUserVisible(savedInstanceState);
        }
    }

    public void onHandleNewIntent(Intent intent) {
    }

    public interface BackPressInterface {
        void setFrontFragment(BaseFragment fragment);
    }
}

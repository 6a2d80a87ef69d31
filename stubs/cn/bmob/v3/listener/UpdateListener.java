// Stand-in for the cloud back end's cn.bmob.v3.listener.UpdateListener (not to be had here).
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class UpdateListener {
    public abstract void done(BmobException e);
}

// Stand-in for the cloud back end's cn.bmob.v3.listener.SaveListener (not to be had here).
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class SaveListener<T> {
    public abstract void done(T result, BmobException e);
}

// Stand-in for the cloud back end's cn.bmob.v3.listener.FindListener (not to be had here).
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

import java.util.List;

public abstract class FindListener<T> {
    public abstract void done(List<T> list, BmobException e);
}

// Stand-in for the cloud back end's cn.bmob.v3.BmobQuery (not to be had here): matches rows of the
// in-process tables by field equality and presence.
package cn.bmob.v3;

import cn.bmob.v3.listener.FindListener;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BmobQuery<T> {
    private final Map<String, Object> equalTo = new HashMap<>();
    private final List<String> exists = new ArrayList<>();

    public void addWhereEqualTo(String key, Object value) {
        equalTo.put(key, value);
    }

    /**
     * Matches rows where the field is set (non-null).
     */
    public void addWhereExists(String key) {
        exists.add(key);
    }

    /**
     * 查询的表由监听器的类型参数决定
     */
    @SuppressWarnings("unchecked")
    public void findObjects(FindListener<T> listener) {
        Class<T> clazz = (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        List<T> list = new ArrayList<>();
        for (Map<String, Object> row : BmobObject.table(clazz)) {
            if (row.entrySet().containsAll(equalTo.entrySet()) && row.keySet().containsAll(exists)) {
                list.add(BmobObject.fromRow(clazz, row));
            }
        }
        BmobObject.post(() -> listener.done(list, null));
    }
}

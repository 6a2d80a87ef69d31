// Stand-in for the cloud back end's cn.bmob.v3.BmobObject (not to be had here): a small working
// in-process replacement. Tables live for the life of the process, one per class; a row holds the
// non-null values of an object's fields (the declared non-static fields of its class hierarchy).
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class BmobObject implements Serializable {
    private static final Map<Class<?>, List<Map<String, Object>>> TABLES = new HashMap<>();

    private String objectId;
    private String createdAt;
    private String updatedAt;

    public String getObjectId() {
        return objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void save(SaveListener<String> listener) {
        insert();
        post(() -> listener.done(objectId, null));
    }

    /**
     * Writes this object's non-null fields to the row of that objectId and bumps its updatedAt.
     */
    public void update(String objectId, UpdateListener listener) {
        Map<String, Object> found = null;
        for (Map<String, Object> row : table(getClass())) {
            if (row.get("objectId").equals(objectId)) {
                found = row;
            }
        }
        if (found != null) {
            Map<String, Object> values = toRow();
            values.remove("objectId");
            values.remove("createdAt");
            found.putAll(values);
            found.put("updatedAt", now());
        }
        BmobException e = found == null ? new BmobException(101, "Object not found for " + objectId) : null;
        post(() -> listener.done(e));
    }

    /**
     * 新建一行：给出 objectId 和时间
     */
    Map<String, Object> insert() {
        // Unlike Bmob, where the server assigns the objectId when the save request arrives, the id
        // here is made on the device from the first 10 hex digits of a random UUID. It is set on
        // this object before the save callback runs.
        objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        createdAt = now();
        updatedAt = createdAt;
        Map<String, Object> row = toRow();
        table(getClass()).add(row);
        return row;
    }

    Map<String, Object> toRow() {
        Map<String, Object> row = new HashMap<>();
        try {
            for (Field f : fields(getClass())) {
                if (f.get(this) != null) {
                    row.put(f.getName(), f.get(this));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return row;
    }

    /**
     * @return a fresh object of that class holding the row's values
     */
    static <T> T fromRow(Class<T> clazz, Map<String, Object> row) {
        try {
            T obj = clazz.getDeclaredConstructor().newInstance();
            for (Field f : fields(clazz)) {
                if (row.containsKey(f.getName())) {
                    f.set(obj, row.get(f.getName()));
                }
            }
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static List<Map<String, Object>> table(Class<?> clazz) {
        return TABLES.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = clazz; c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}

/*
 * Reads and writes key-value data in one private SharedPreferences file named by PREFS_NAME, using
 * the key constants declared here. Every method opens that file through the given Context, so all
 * callers share one store. get and put pick the typed SharedPreferences call from the runtime type
 * of the default or the value. Every write goes through EditorCommitter, which tries apply() and
 * falls back to commit().
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 存储在应用级别的数据
 *
 */
public class AppDataPrefs {
    /**
     * These string values are the stored key names; changing one leaves values already saved under
     * the old name unreachable through the constant.
     */
    public static final String KEY_FOLLOW = "follow";
    public static final String PREFS_NAME = "appdata";
    /**
     * 用户Id
     */
    public static final String KEY_USER_ID = "USER_ID";
    public static final String KEY_USER_TOKEN = "USER_TOKEN";
    public static final String KEY_HAVE_ACCOUNT = "HAVE_ACCOUNT";
    public static final String KEY_GUEST_TAG = "GUEST_TAG";
    /**
     * 关闭通知提示的时间
     */
    public static final String KEY_CLOSE_NOTIFICATION_TIME = "ClOSE_NOTIFICATION_TIME";

    /**
     * 关闭晚间提示信息
     */
    public static final String KEY_CLOSE_NIGHT_NOTICE = "ClOSE_NIGHT_NOTICE";

    /**
     * 推送类型为主要消息
     */
    public static final String KEY_MAIN_NOTIFICATION = "MAIN_NOTIFICATION";

    /*
     * 通知是否开启
     * */
    public static final String KEY_NOTIFICATION_OPEN = "NOTIFICATION_OPEN";

    /**
     * 当天关注主播开播的次数
     */
    public static final String KEY_FOLLOW_LIVE_TODAY_COUNT = "FOLLOW_LIVE_TODAY_COUNT";
    /**
     * 当天关注主播下播的次数
     */
    public static final String KEY_FOLLOW_LEAVE_LIVE_TODAY_COUNT = "FOLLOW_LEAVE_LIVE_TODAY_COUNT";
    /**
     * 记录打开应用的时间
     */
    public static final String KEY_OPEN_APP_TIME = "OPEN_APP_TIME";

    /**
     * 清空存在应用内临时参数
     */
    public static void clear(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Clears every key in the file, not only the ones declared above.
        editor.clear();
        EditorCommitter.commit(editor);
    }

    public static boolean contains(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).contains(key);
    }

    /**
     * The type of defaultValue selects the getter, so it must match what is stored under key:
     * get(ctx, KEY_FOLLOW_LIVE_TODAY_COUNT, 0) calls getInt and returns an Integer, and
     * SharedPreferences throws ClassCastException if that key holds another type. A null default,
     * or one of any other type, returns null without reading.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return sharedPreferences.getString(key, (String) defaultValue);

        } else if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultValue);

        } else if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultValue);
        }
        return null;
    }

    public static Map<String, ?> getAll(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll();
    }

    /**
     * The five boxed types are stored natively; anything else is saved as its toString() text, so
     * it has to be read back with a String default and parsed by the caller.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        EditorCommitter.commit(editor);
    }

    public static void remove(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writing only when the key exists skips a disk write when there is nothing to remove.
        if (sharedPreferences.contains(key)) {
            editor.remove(key);
            EditorCommitter.commit(editor);
        }
    }

    /**
     * Chooses how edits reach disk: apply() writes asynchronously and returns at once, while
     * commit() writes synchronously.
     */
    public static class EditorCommitter {
        /**
         * Looked up once, when the class loads; null means the Editor type has no public apply
         * method.
         */
        public static final Method APPLY_METHOD = findApplyMethod();

        /**
         * Returns early when apply is known and invoking it succeeds. A missing method or a
         * reflection failure falls through to the blocking commit(), so the edit is written either
         * way.
         */
        public static void commit(final SharedPreferences.Editor editor) {
            try {
                if (APPLY_METHOD != null) {
                    APPLY_METHOD.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException ignored) {
                // fall through
            }
            editor.commit();
        }

        @Nullable
        public static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }
            return null;
        }
    }

}

package com.zennemex.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * SharePreference 封装工具类
 */

public class SpUtils {
    //首选项
    private static SharedPreferences sharedPreferences;
    //首选项名字
    private static String prefName = "share_preference_default";

    /**
     * This is an instance method that writes a static field; it only takes effect before the first
     * access caches sharedPreferences.
     */
    private void setPrefName(String name) {
        prefName = name;
    }

    /**
     * @param context
     * @param key     键
     * @param value   值
     */
    public static void putBoolean2(Context context, String key, boolean value) {
        // The preferences are opened once and kept in a static field, so prefName is fixed after
        // the first call.
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putBoolean(key, value).apply();
    }


    /**
     * @param context
     * @param key      键
     * @param defValue 默认值
     */
    public static boolean getBoolean2(Context context, String key, boolean defValue) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        return sharedPreferences.getBoolean(key, defValue);
    }


    /**
     * 保存长整性信息
     * @param context 上下文
     * @param key  键
     * @param value  值
     */
    public static void putLong2(Context context, String key, long value) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putLong(key, value).apply();
    }

    /**
     *
     * @param context
     * @param key  键
     * @param defValue 默认值
     */
    public static long getLong(Context context, String key, long defValue) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        return sharedPreferences.getLong(key, defValue);
    }

    /**
     * @param context
     * @param key      键
     * @param value    值
     */
    public static void putString2(Context context, String key, String value) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        return sharedPreferences.getString(key, defValue);
    }


    /**
     * @param context
     * @param key      键
     * @param value    值
     */
    public static void putInt2(Context context, String key, int value) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putInt(key, value).apply();
    }

    /**
     * @param context
     * @param key      键
     * @param defValue 默认值
     */
    public static int getInt2(Context context, String key, int defValue) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        return sharedPreferences.getInt(key, defValue);
    }

    /**
     * 删除sp的key值
     *
     * @param key
     */
    public static void remove2(Context context, String key) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().remove(key).apply();
    }


    /**
     * 保存list
     *
     * @param key
     * @param list
     * @param <T>
     */
    public static <T> void putList(String key, List<T> list) {
        // A null list is not stored, so an earlier saved list under that key remains; an empty
        // list replaces it.
        if (list == null) {
            return;
        } else {
            Gson gson = new Gson();
            //转换成json数据，再保存
            String strJson = gson.toJson(list);
            // This is stored as a JSON array string under key in the default prefName file.
            putString2(AppUtils.getContext(),key, strJson);
        }
    }

    /**
     * 获取list,
     *
     * @param key
     * @param cls
     * @param <T>
     */
    public static <T> List<T> getList(String key, Class<T> cls) {
        List<T> list = new ArrayList<T>();

        // Reads through the same cached preferences used by putList.
        String strJson = SpUtils.getString(AppUtils.getContext(),key, null);
        if (strJson == null) {
            return list;
        }

        try {
            Gson gson = new Gson();
            // Malformed JSON or a value that is not an array leaves the list empty or partial; the
            // error is only printed.
            JsonArray array = new JsonParser().parse(strJson).getAsJsonArray();
            for (JsonElement elem : array) {
                list.add(gson.fromJson(elem, cls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    //--------------------主题-----------------------------

    /**
     * 获取主题索引
     * @param context
     */
    public static int getThemeIndex(Context context) {
        // These use the default shared preferences file, not prefName; 14 is returned when nothing
        // has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("ThemeIndex", 14);
    }

    /**
     * @param context
     * @param index   主题索引
     */
    public static void setThemeIndex(Context context, int index) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("ThemeIndex", index).apply();
    }

    /**
     * 是否夜间模式
     * @param context
     */
    public static boolean isNightMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pNightMode", false);
    }

    /**
     * @param context
     * @param nightMode 夜间模式
     */
    public static void setNightMode(Context context, boolean nightMode) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pNightMode", nightMode).apply();
    }
}

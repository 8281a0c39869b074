/*
 * Process-wide singleton list of activities. Callers add and remove entries, and clearAllActivity
 * finishes every activity still listed.
 */
package com.dalnoria.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，退出时全部关闭
 */
public class MyActivityManager {

    private static final MyActivityManager instance = new MyActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static MyActivityManager getInstance() {
        return instance;
    }

    /**
     * Adding the same activity twice stores it twice, and each remove call drops only one
     * occurrence.
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void clearAllActivity() {
        // finish 会回调 removeActivity，所以先复制
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Clearing after the loop empties the list even if some entries were not removed during
        // finish.
        activities.clear();
    }
}

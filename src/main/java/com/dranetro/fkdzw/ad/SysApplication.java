package com.dranetro.fkdzw.ad;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the game's activities so that quitting can finish all of them.
 */
public class SysApplication {
    private static final SysApplication instance = new SysApplication();

    private final List<Activity> activities = new ArrayList<>();

    public static SysApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // Duplicates are not checked: an activity added twice is finished twice by exit.
        activities.add(activity);
    }

    /** Quits the game by finishing every activity that registered. */
    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // Emptied after the loop, since changing the list inside the for-each would throw.
        activities.clear();
    }
}

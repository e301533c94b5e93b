/*
 * Pairs an activity lifecycle transition with its activity, holding the activity through a weak
 * reference so the event never keeps it alive.
 */
package com.dradario.custompromos.lifecycle;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityEvent {
    public final WeakReference<Activity> activityRef;
    public final Type type;

    public ActivityEvent(Activity activity, Type type) {
        activityRef = new WeakReference<>(activity);
        this.type = type;
    }

    public enum Type {
        CREATED,
        RESUMED,
        PAUSED,
        DESTROYED
    }
}

/*
 * Registers an activity on the default EventBus at once and unregisters it when that same activity
 * is destroyed, by watching the application's activity lifecycle callbacks for it.
 */
package com.sk.weichat.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import de.greenrobot.event.EventBus;

/**
 * Ties an activity's EventBus registration to its life: registered now, unregistered when it is
 * destroyed.
 */
public class EventBusLifecycle {

    public static void bindEventBus(Activity activity) {
        EventBus.getDefault().register(activity);
        Application application = activity.getApplication();
        // The callback is added to the application, so it hears about every activity; only the
        // bound one acts on it.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                // Compared by identity, so another instance of the same activity class being
                // destroyed leaves this registration alone.
                if (destroyed == activity) {
                    EventBus.getDefault().unregister(activity);
                    // The callback removes itself after its one use, so the application stops
                    // holding the activity once it is gone.
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }
}

// Stand-in for the Batch SDK's activity lifecycle helper (com.batch.android), which is not served
// here. It counts the activities it sees start, so a run can tell it was registered.
package com.batch.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class BatchActivityLifecycleHelper implements Application.ActivityLifecycleCallbacks {
    /** Helpers built in this process. */
    public static int created;
    /** Activity starts seen by any helper. */
    public static int activitiesStarted;

    public BatchActivityLifecycleHelper() {
        created++;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activitiesStarted++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

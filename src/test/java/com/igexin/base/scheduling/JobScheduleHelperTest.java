/*
 * Checks that the shared JobScheduleHelper's scheduleIntent returns false in two cases: an intent
 * that names an activity class in the application's package, and an intent that names no
 * component.
 */
package com.igexin.base.scheduling;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JobScheduleHelperTest {
    // The scheduler service, work item class and enqueue method are hidden names (""): the hand-off fails.
    @Test
    public void handOffWithHiddenNamesFails() {
        Application app = RuntimeEnvironment.getApplication();
        // setClassName takes the package from the application context. This intent therefore has a
        // component, which is what sets it apart from the bare intent in the next test.
        Intent intent = new Intent().setClassName(app, "unnamed.MainActivity");
        assertFalse(JobScheduleHelper.getInstance().scheduleIntent(app, intent));
    }

    @Test
    public void intentWithoutComponentIsRefused() {
        assertFalse(JobScheduleHelper.getInstance().scheduleIntent(RuntimeEnvironment.getApplication(), new Intent()));
    }
}

package com.samsung.android.app.cocktailbarservice;

import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;

import brilalin.util.HandleColorUtils;
import brilalin.util.HandleSettingUtils;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app as every test runs it (robolectric.properties). Each test gets a new application, so the
 * handle helpers' SharedPreferences that a test cached are dropped after it.
 */
public class BrilaLinTestApplication extends BrilaLinApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        ReflectionHelpers.setStaticField(HandleSettingUtils.class, "prefs", null);
        ReflectionHelpers.setStaticField(HandleColorUtils.class, "prefs", null);
    }
}

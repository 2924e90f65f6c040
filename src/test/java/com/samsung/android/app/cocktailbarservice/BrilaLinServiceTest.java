package com.samsung.android.app.cocktailbarservice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.brilalin.ui.BrilaLinUiController;

@RunWith(RobolectricTestRunner.class)
public class BrilaLinServiceTest {

    @Test
    public void startShowsHandle() {
        Application app = RuntimeEnvironment.getApplication();
        new BrilaLinReceiver().onReceive(app, new Intent("com.samsung.android.brilalin.intent.action.EDGE_APP_START"));
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        ServiceController<BrilaLinService> sc = Robolectric.buildService(BrilaLinService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        BrilaLinService service = sc.get();
        android.view.View trigger = service.getWindow().getDecorView().findViewById(R.id.trigger_layout);
        assertNotNull(trigger);
        System.out.println("visibility " + trigger.getVisibility());
    }
}

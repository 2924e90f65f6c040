/*
 * Drives the edge panel routine support. A content provider at ROUTINE answers getCurrentParam,
 * getSummary and onAct calls whose data is a state followed by panel class names, separated by
 * semicolons. The CalvoVoRoutineSetting activity builds that same parameter string from the
 * checked panels. Two panels, notes and mail, are registered before each test and removed after
 * it.
 */
package com.samsung.android.app.cocktailbarservice.routine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import app.brilalin.client.PanelInfoClient;
import app.cocktail.model.CocktailInfo2;

import com.samsung.android.app.cocktailbarservice.BrilaLinService;
import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.cocktailbar.Cocktail;
import com.samsung.android.cocktailbar.CocktailBarManager;
import com.samsung.android.cocktailbar.CocktailInfo;
import com.samsung.android.cocktailbar.CocktailProviderInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoutineTest {
    private static final Uri ROUTINE = Uri.parse("content://com.samsung.android.app.cocktailbarservice.routine");
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void registerPanels() {
        CocktailBarManager.getInstance(app).reset();
        String[][] panels = {{"com.example.notes", "com.example.notes.NotesPanel"}, {"com.example.mail", "com.example.mail.MailPanel"}};
        for (int i = 0; i < panels.length; i++) {
            CocktailProviderInfo info = new CocktailProviderInfo();
            info.provider = new ComponentName(panels[i][0], panels[i][1]);
            info.category = 1;
            // Ids 31 and 32 with uids 10131 and 10132, both category 1 like the panels the manager
            // tests keep.
            CocktailBarManager.getInstance(app).addCocktail(new Cocktail(31 + i, 10131 + i, info, new CocktailInfo()));
        }
    }

    @After
    public void forgetPanels() {
        CocktailBarManager.getInstance(app).reset();
    }

    /**
     * Wraps data in the "data" extra; the returned Bundle carries the answer under "result", as a
     * String or an int depending on the method.
     */
    private Bundle call(String method, String data) {
        Bundle extras = new Bundle();
        extras.putString("data", data);
        return resolver.call(ROUTINE, method, "routine://edge", extras);
    }

    @Test
    public void actionTurnsEdgePanelsOnWithTheChosenPanels() {
        Settings.Secure.putInt(resolver, "edge_enable", 0);
        // With edge off, the current parameter is just "0" with no panel list.
        assertEquals("0", call("getCurrentParam", null).getString("result"));
        assertEquals(app.getString(R.string.settings_off), call("getSummary", "0").getString("result"));

        // Turning on with only the mail panel returns 0; the looper is idled before its effects
        // are checked.
        assertEquals(0, call("onAct", "1;com.example.mail.MailPanel").getInt("result"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Settings.Secure.getInt(resolver, "edge_enable", -1));
        // Turning edge on is expected to start BrilaLinService.
        assertEquals(BrilaLinService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        List<String> enabled = new ArrayList<>();
        for (CocktailInfo2 panel : PanelInfoClient.getPanelInfoList(app, 2)) enabled.add(panel.getClassName());
        assertEquals(List.of("com.example.mail.MailPanel"), enabled);
        // The current parameter then echoes the state and the enabled panel class exactly as onAct
        // received them.
        assertEquals("1;com.example.mail.MailPanel", call("getCurrentParam", null).getString("result"));

        Settings.System.putInt(resolver, "easy_mode_switch", 0);
        // With easy_mode_switch 0, turning off returns -3 and edge_enable stays 1.
        assertEquals(-3, call("onAct", "0").getInt("result"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Settings.Secure.getInt(resolver, "edge_enable", -1));
    }

    @Test
    public void settingScreenReturnsTheCheckedPanels() throws InterruptedException {
        // Opens the setting screen with mail already chosen, in the same semicolon form the
        // provider takes.
        Intent intent = new Intent(app, CalvoVoRoutineSetting.class).putExtra("valid_state", 1).putExtra("intent_params", "1;com.example.mail.MailPanel");
        ActivityController<CalvoVoRoutineSetting> controller = Robolectric.buildActivity(CalvoVoRoutineSetting.class, intent).setup();
        Activity activity = controller.get();
        ListView list = activity.findViewById(R.id.launch_apps_container);
        // The list becomes visible only once it is loaded; polls up to 300 times, sleeping 10 ms
        // and idling the looper each time.
        for (int i = 0; i < 300 && list.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getCount());
        // Either item order is accepted: the notes row's position is found by comparing its
        // packageName field with the notes panel class name.
        int notes = ((CalvoVoRoutineSetting.AppItem) list.getItemAtPosition(0)).packageName.equals("com.example.notes.NotesPanel") ? 0 : 1;
        shadowOf(list).performItemClick(notes);
        activity.findViewById(R.id.btn_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String params = shadowOf(activity).getResultIntent().getStringExtra("intent_params");
        // "1" plus two class names, because checking notes adds it to the preselected mail panel;
        // the order of the two names is not asserted.
        assertEquals(3, params.split(";").length);
        assertEquals("1", params.split(";")[0]);
    }
}

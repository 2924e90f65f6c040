/*
 * Forwards touch events to a target resolved through CocktailProviderManager using InjectorHelper.
 * recordDownEvent stores a copy of the down event and its raw position and clears the injected
 * flag. injectWithDown then sends that down once per gesture before each move. If InjectorHelper
 * cannot load, injection is skipped but the flag still flips.
 */
package app.tray;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;
import android.view.InputEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

import inject.InjectorHelper;

import provider.CocktailProviderManager;

public class EventInjector {

    private final Context context;
    private MotionEvent downEvent;
    private int downX;
    private int downY;
    private InjectorHelper injectorHelper;
    private boolean injected;
    private final ArrayList<InputEvent> pendingEvents = new ArrayList<>();
    private final IBinder token;

    public EventInjector(Context context, IBinder token) {
        this.token = token;
        this.context = context;

        try {
            injectorHelper = new InjectorHelper();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    public void injectEvent(MotionEvent event) {
        synchronized (this) {
            // The copy's location is rewritten to raw screen coordinates, so the caller's event
            // stays untouched; the copy is recycled after injection.
            MotionEvent evCopy = MotionEvent.obtain(event);
            evCopy.setLocation(evCopy.getRawX(), evCopy.getRawY());

            pendingEvents.clear();
            pendingEvents.add(evCopy);
            if (injectorHelper != null) {
                injectorHelper.injectEvents(downX, downY, pendingEvents, token, CocktailProviderManager.getInstance()
                        .resolveTarget(context, injectorHelper.getTarget(context)));
            }
            // This flag is what injectWithDown checks to replay the down only once, and it also
            // limits logging to the first injection.
            if (!injected) {
                Log.i("InjectorReflection", "forceInject :" + evCopy);
                injected = true;
            }

            evCopy.recycle();
        }
    }

    public void injectWithDown(MotionEvent moveEvent) {
        // Java locks are reentrant, so the nested injectEvent calls do not block on this lock.
        synchronized (this) {
            if (!injected && downEvent != null) {
                injectEvent(downEvent);
            }
            injectEvent(moveEvent);
        }
    }

    public void recordDownEvent(MotionEvent event) {
        Log.i("InjectorReflection", "setDownEvent :" + event);
        injected = false;
        // A copy is kept so the down can be replayed later by injectWithDown.
        downEvent = MotionEvent.obtain(event);
        downX = (int) event.getRawX();
        downY = (int) event.getRawY();
    }
}

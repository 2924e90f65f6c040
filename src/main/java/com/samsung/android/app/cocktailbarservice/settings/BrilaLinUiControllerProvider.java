/*
 * Takes panel UI commands through ContentProvider.call, turns the method name into an action code,
 * and hands each command to BrilaLinUiWrapper. Most commands are posted as a Runnable to the main
 * looper, so the UI work runs on the main thread after call has returned. Parameters arrive in
 * extras: readDelay and readProvider copy the "delay" and "provider" entries into fields, and each
 * case copies the field it needs into a final local before posting. Because call is synchronized,
 * one request at a time reads and copies these fields. The query, insert, update and delete
 * methods do nothing.
 */
package com.samsung.android.app.cocktailbarservice.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import brilalin.util.BrilaLinUiWrapper;
import util.PanelState;

public class BrilaLinUiControllerProvider extends ContentProvider {

   /**
    * Uri built from this provider's authority, published for clients that call it.
    */
   public static final Uri contentUri = Uri.parse("content://com.samsung.android.app.cocktailbarservice.settings.cocktailbaruicontrollerprovider");
   /**
    * Last "delay" extra read by readDelay, or 0 when it is absent or extras is null. Only the
    * close action passes it on.
    */
   private int delay;
   /**
    * Last "provider" extra read by readProvider, or null when it is absent. A null value makes
    * every panel-specific action skip its wrapper call.
    */
   private String provider;

   public int delete(Uri uri, String selection, String[] selectionArgs) {
      return 0;
   }

   public String getType(Uri uri) {
      return null;
   }

   public Uri insert(Uri uri, ContentValues values) {
      return null;
   }

   public boolean onCreate() {
      return true;
   }

   public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
      return null;
   }

   public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
      return 0;
   }

   /**
    * Runs directly on the calling binder thread rather than being posted, so the wrapper flag is
    * already set when call returns.
    */
   private void pausePanelCloseOnCompassCalibration() {
      Log.i("BrilaLinUiControllerProvider", "pausePanelCloseOnCompassCalibration: ");
      BrilaLinUiWrapper.setCompassCalibrating(true);
   }

   /**
    * Clears the flag that the pause method sets, also synchronously on the binder thread.
    */
   private void resumePanelCloseOnCompassCalibration() {
      Log.i("BrilaLinUiControllerProvider", "resumePanelCloseOnCompassCalibration: ");
      BrilaLinUiWrapper.setCompassCalibrating(false);
   }

   /**
    * Replaces the field on every call, so a request without "delay" resets it to 0 instead of
    * keeping an earlier request's value.
    */
   private void readDelay(Bundle extras) {
      if (extras == null) {
         this.delay = 0;
      } else {
         this.delay = extras.getInt("delay", 0);
      }
   }

   /**
    * Like readDelay, this overwrites the field on every request, so a missing "provider" becomes
    * null rather than keeping the previous value.
    */
   private void readProvider(Bundle extras) {
      if (extras == null) {
         this.provider = null;
      } else {
         this.provider = extras.getString("provider", null);
      }
   }

   /**
    * Copies the field into a final local before posting, so the Runnable uses this request's
    * provider even if a later request changes the field before the main thread runs it. With no
    * provider, only the log line is written.
    */
   private void startResizePanelViewDown() {
      Log.i("BrilaLinUiControllerProvider", "startResizePanelViewDown");
      if (this.provider == null) {
         return;
      }
      final String resizeProvider = this.provider;
      new Handler(Looper.getMainLooper()).post(new Runnable() {
         public void run() {
            BrilaLinUiWrapper.startResizePanelViewDown(resizeProvider);
         }
      });
   }

   /**
    * Mirrors startResizePanelViewDown: with a null provider it only logs, otherwise it posts the
    * stop call with the captured value.
    */
   private void stopResizePanelViewDown() {
      Log.i("BrilaLinUiControllerProvider", "stopResizePanelViewDown");
      if (this.provider == null) {
         return;
      }
      final String resizeProvider = this.provider;
      new Handler(Looper.getMainLooper()).post(new Runnable() {
         public void run() {
            BrilaLinUiWrapper.stopResizePanelViewDown(resizeProvider);
         }
      });
   }

   /**
    * Has two stages: the first switch maps the method name to a code from 0 to 8, and the second
    * switch runs that code.
    */
   public synchronized Bundle call(String requestMethod, String arg, Bundle extras) {
      // Clears the binder calling identity so the wrapper calls run as this process rather than as
      // the calling app. The finally block restores it even if a case throws.
      long identity = Binder.clearCallingIdentity();
      try {
         // 65535 is the largest char value and matches no case in the second switch, so an unknown
         // method name does nothing and goes straight to super.call.
         char action = 65535;
         switch (requestMethod) {
            case "showPanelView":
               action = 3;
               break;
            case "openCocktailPanel":
               action = 0;
               break;
            case "hidePanelView":
               action = 2;
               break;
            case "closeCocktailPanel":
               action = 1;
               break;
            case "pausePanelCloseOnCompassCalibration":
               action = 7;
               break;
            case "stopResizePanelViewDown":
               action = 6;
               break;
            case "setPanelViewVisible":
               action = 4;
               break;
            case "startResizePanelViewDown":
               action = 5;
               break;
            case "resumePanelCloseOnCompassCalibration":
               action = 8;
               break;
            default:
               break;
         }
         // UI changes are posted to the main thread
         switch (action) {
            case 0:
               new Handler(Looper.getMainLooper()).post(new Runnable() {
                  public void run() {
                     BrilaLinUiWrapper.expandTray();
                  }
               });
               break;
            // Close uses the "delay" extra, defaulting to 0. For example, extras {"delay": 300}
            // lead to collapseTray(300) on the main thread.
            case 1:
               readDelay(extras);
               final int closeDelay = this.delay;
               new Handler(Looper.getMainLooper()).post(new Runnable() {
                  public void run() {
                     BrilaLinUiWrapper.collapseTray(closeDelay);
                  }
               });
               break;
            // Hide and show both need a provider; without one, nothing is posted.
            case 2:
               readProvider(extras);
               final String hideProvider = this.provider;
               if (hideProvider != null) {
                  new Handler(Looper.getMainLooper()).post(new Runnable() {
                     public void run() {
                        BrilaLinUiWrapper.hidePanelView(hideProvider);
                     }
                  });
               }
               break;
            case 3:
               readProvider(extras);
               final String showProvider = this.provider;
               if (showProvider != null) {
                  new Handler(Looper.getMainLooper()).post(new Runnable() {
                     public void run() {
                        BrilaLinUiWrapper.showPanelView(showProvider);
                     }
                  });
               }
               break;
            // Sets the PanelState flag and then the panel visibility inside the same posted
            // Runnable, so both change together on the main thread.
            case 4:
               readDelay(extras);
               readProvider(extras);
               final String visibleProvider = this.provider;
               if (visibleProvider != null) {
                  new Handler(Looper.getMainLooper()).post(new Runnable() {
                     public void run() {
                        PanelState.setPanelFlag(true);
                        BrilaLinUiWrapper.setPanelViewVisible(visibleProvider);
                     }
                  });
               }
               break;
            // Reads both extras, but the resize helpers use only the provider field.
            case 5:
               readDelay(extras);
               readProvider(extras);
               startResizePanelViewDown();
               break;
            case 6:
               readDelay(extras);
               readProvider(extras);
               stopResizePanelViewDown();
               break;
            // Compass calibration cases run synchronously and read no extras.
            case 7:
               pausePanelCloseOnCompassCalibration();
               break;
            case 8:
               resumePanelCloseOnCompassCalibration();
               break;
         }
      } finally {
         Binder.restoreCallingIdentity(identity);
      }
      // Every path ends here, returning ContentProvider's default result, which is null. Callers
      // therefore receive no result Bundle from this provider.
      return super.call(requestMethod, arg, extras);
   }
}

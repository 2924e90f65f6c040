/*
 * Forwards analytics logging requests from ContentProvider.call to SaLoggingUtils, or to
 * StatusLogger for the status update. The work runs with the base context of the
 * BrilaLinApplication instance. The method name maps to an action code, and each action reads its
 * screen ID, event ID, detail or value from extras. If the provider's context is not that
 * application class, the request is dropped. Every path returns the base call result.
 */
package com.samsung.android.app.cocktailbarservice.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;

import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;

import app.calvovo.StatusLogger;

import app.logging.SaLoggingUtils;

import device.compat.SemPlatformUtils;

public class EdgeSALoggingProvider extends ContentProvider {
   private static final boolean loggingEnabled = SemPlatformUtils.isProductDev();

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
      return false;
   }

   public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
      return null;
   }

   public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
      return 0;
   }

   public Bundle call(String requestMethod, String arg, Bundle extras) {
      // Logging runs as this app's identity. The finally block restores the caller's identity even
      // if a logging call throws.
      long identity = Binder.clearCallingIdentity();
      try {
         Context context = null;
         // Only a BrilaLinApplication context yields a base context. Any other context leaves it
         // null, and the request is ignored.
         if (getContext() instanceof BrilaLinApplication) {
            context = ((BrilaLinApplication) getContext()).getBaseContext();
         }

         if (context != null) {
            // 65535 matches no case below, so an unrecognised method name logs nothing.
            char action = 65535;
            switch (requestMethod) {
               case "sendScreenLog":
                  action = 1;
                  break;
               case "sendEventLog":
                  action = 2;
                  break;
               case "sendEventLogValue":
                  action = 4;
                  break;
               case "sendEventLogWithoutSI":
                  action = 5;
                  break;
               case "updateStatusLoggingItem":
                  action = 0;
                  break;
               case "sendEventLogDetail":
                  action = 3;
                  break;
               default:
                  break;
            }
            switch (action) {
               case 0:
                  // This is the only action that reads nothing from extras.
                  StatusLogger.getInstance().updateStatusLogging(context);
                  break;
               case 1:
                  SaLoggingUtils.sendScreenView(context, extras.getString("screenID"));
                  break;
               case 2:
                  SaLoggingUtils.sendScreenEvent(context, extras.getString("screenID"), extras.getString("eventID"));
                  break;
               case 3:
                  SaLoggingUtils.sendScreenEventWithDetail(context, extras.getString("screenID"), extras.getString("eventID"), extras.getString("detail"));
                  break;
               case 4:
                  // "value" is read as a long, and Bundle.getLong gives 0 when it is missing.
                  SaLoggingUtils.sendScreenEventWithValue(context, extras.getString("screenID"), extras.getString("eventID"), extras.getLong("value"));
                  break;
               case 5:
                  // Unlike the other SaLoggingUtils calls, this one sends no screen ID.
                  SaLoggingUtils.sendEventWithDetail(context, extras.getString("eventID"), extras.getString("detail"));
                  break;
            }
         }
      } finally {
         Binder.restoreCallingIdentity(identity);
      }
      // Always returns ContentProvider's default call result, which is null, whether or not
      // anything was logged.
      return super.call(requestMethod, arg, extras);
   }
}

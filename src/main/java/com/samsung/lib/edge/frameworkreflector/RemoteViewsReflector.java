/*
 * Inflates or reapplies RemoteViews with an interaction handler that sends each click to a caller
 * callback first. The callback receives the clicked view, the pending intent and the fill-in
 * intent taken from the response's launch options. Only when the callback returns true is the
 * pending intent started with those options, and that result is returned.
 */
package com.samsung.lib.edge.frameworkreflector;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

public class RemoteViewsReflector {
	public interface OnClickHandler {
		boolean onClickHandler(View view, PendingIntent pendingintent, Intent intent);
	}
	public static View apply(RemoteViews remoteViews, Context context, ViewGroup parent, final OnClickHandler myHandler) {
		// A null RemoteViews or callback fails fast with IllegalArgumentException before anything
		// is inflated.
		if ((remoteViews == null) || (myHandler == null)) throw new IllegalArgumentException();
		return remoteViews.apply(context, parent, new RemoteViews.InteractionHandler() {
			@Override
			public boolean onInteraction(View view, PendingIntent intent, RemoteViews.RemoteResponse response) {
				Pair pair = response.getLaunchOptions(view);
				if (myHandler.onClickHandler(view, intent, (Intent)pair.first)) {
					return RemoteViews.startPendingIntent(view, intent, pair);
				}
				// False reports the click as not handled.
				return false;
			}
		
		});
	}
	
	public static void reapply(RemoteViews remoteViews, Context context, View view, final OnClickHandler myHandler) {
		if ((remoteViews == null) || (myHandler == null)) throw new IllegalArgumentException();
		// Uses the same click routing as apply, but updates an existing view instead of creating
		// one.
		remoteViews.reapply(context, view, new RemoteViews.InteractionHandler() {
			@Override
			public boolean onInteraction(View view, PendingIntent intent, RemoteViews.RemoteResponse response) {
				Pair pair = response.getLaunchOptions(view);
				if (myHandler.onClickHandler(view, intent, (Intent)pair.first)) {
					return RemoteViews.startPendingIntent(view, intent, pair);
				}
				return false;
			}
		
		});
	}
	
	// can't instantiate
	private RemoteViewsReflector() {
		
	}
}

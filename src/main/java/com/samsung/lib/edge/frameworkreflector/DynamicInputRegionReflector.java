/*
 * Keeps a window's touchable input region in step with a caller-supplied rectangle. putRect copies
 * the rectangle and registers, once, a listener on the decor view's tree observer. Each time
 * insets are computed, that listener adds the rectangle to the touchable region. A null rectangle
 * empties the stored copy and unregisters the listener. The listener also records a timestamp and
 * the rectangle as text, which toString reports.
 */
package com.samsung.lib.edge.frameworkreflector;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.view.Window;

public class DynamicInputRegionReflector {
	private ViewTreeObserver.OnComputeInternalInsetsListener mInsetsComputer;
	/**
	 * This rectangle is updated in place, so an already registered listener picks up later putRect
	 * values without registering again.
	 */
	private final Rect mTouchRegion = new Rect();
	private String mLastEvent;
	
	private void addOnComputeInternalInsetsListener(Window window) {
		// Registration happens only on the first non-null putRect; later calls only change
		// mTouchRegion.
		if (mInsetsComputer == null) {
			mInsetsComputer = new ViewTreeObserver.OnComputeInternalInsetsListener() {
				public void onComputeInternalInsets(ViewTreeObserver.InternalInsetsInfo info) {
					DynamicInputRegionReflector.this.mLastEvent = "t=";
					DynamicInputRegionReflector dynamicInputRegionReflector1 = DynamicInputRegionReflector.this;
					dynamicInputRegionReflector1.mLastEvent = dynamicInputRegionReflector1.mLastEvent + String.valueOf(System.currentTimeMillis());
					DynamicInputRegionReflector dynamicInputRegionReflector2 = DynamicInputRegionReflector.this;
					dynamicInputRegionReflector2.mLastEvent = dynamicInputRegionReflector2.mLastEvent + DynamicInputRegionReflector.this.mTouchRegion;
					info.touchableRegion.union(DynamicInputRegionReflector.this.mTouchRegion);
					info.setTouchableInsets(3);
				}
			};
			window.getDecorView().getViewTreeObserver().addOnComputeInternalInsetsListener(this.mInsetsComputer);
		}
	}
	
	private void removeOnComputeInternalInsetsListener(Window window) {
		if (this.mInsetsComputer != null) {
			window.getDecorView().getViewTreeObserver().removeOnComputeInternalInsetsListener(this.mInsetsComputer);
			// Clearing the field lets the next non-null putRect register a fresh listener.
			this.mInsetsComputer = null;
			return;
		} else {
			return;
		}
	}
	
	public void putRect(Window window, Rect touchRegion) {
		if (touchRegion == null) {
			this.mTouchRegion.setEmpty();
			removeOnComputeInternalInsetsListener(window);
		} else {
			this.mTouchRegion.set(touchRegion);
			addOnComputeInternalInsetsListener(window);
		}
	}
	
	public String toString() {
		return hashCode() + "@LastEvent=" + this.mLastEvent + ",Rect=" + this.mTouchRegion;
	}
}

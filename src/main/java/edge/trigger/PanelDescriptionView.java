/*
 * Shows a cocktail panel's title bar and its help content, which is built from the panel's
 * RemoteViews. Construction inflates a layout chosen by side and fills the title with either text
 * or an icon. A navigation icon is bound to a PendingIntent derived from the provider's
 * launchOnClick string. The help RemoteViews are then applied into a CocktailHostView, either
 * placed directly in the description container or wrapped in a scroll view. helpLayoutId and
 * scrollViewApplied record what was last applied, so later refreshes can reapply in place instead
 * of inflating again, and queued data-change ids are replayed after updatePanelInfo.
 */
package edge.trigger;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;
import com.samsung.android.cocktailbar.CocktailHostView;
import com.samsung.android.cocktailbar.CocktailInfo;
import com.samsung.android.cocktailbar.CocktailProviderInfo;
import com.samsung.lib.edge.frameworkreflector.RemoteViewsReflector;

import brilalin.util.CocktailUtils;
import brilalin.util.DimenUtil;
import brilalin.util.LaunchUtils;

import java.net.URL;

public class PanelDescriptionView extends FrameLayout {

	private static final String TAG = "PanelDescriptionView";

	private AbstractCocktailPanel panelInfo;

	private ViewGroup descriptionContainer;

	private View titleLayout;
	private ImageView titleIcon;
	private TextView titleView;
	private ImageView titleNaviIcon;

	private ViewGroup helpContainer;
	private View helpView;
	private CocktailHostView hostView = null;

	private ScrollView helpScrollView;

	private ViewGroup scrollWrapper;

	/**
	 * Cocktail ids queued by setDirtyDataChanged, duplicates included; applyDirtyChanges replays
	 * them in insertion order and then empties the list.
	 */
	private final java.util.ArrayList<Integer> dirtyChanges = new java.util.ArrayList<Integer>();

	/**
	 * A single shared instance serves as the title layout's listener; setIntent swaps its target,
	 * so a click launches whichever PendingIntent was set last, and a null target only logs.
	 */
	private class PendingIntentClickListener implements View.OnClickListener {

		PendingIntent pendingIntent;

		@Override
		public void onClick(View v) {
			if (pendingIntent != null) {
				Log.i(TAG,"onClick : " + panelInfo.getLabel() + " launchOnclick " + pendingIntent);
				LaunchUtils.launchAppActivity(getContext(), null, pendingIntent);
			} else {
				Log.i(TAG,"onClick : PendingIntent is null");
			}
		}

		public void setIntent(PendingIntent intent) {
			pendingIntent = intent;
		}
	}

	/**
	 * scrollViewApplied is true when the last inflation wrapped the help in the scroll view.
	 * helpLayoutId of -1 marks that nothing is applied, so the next refresh inflates instead of
	 * reapplying for any real layout id.
	 */
	private boolean scrollViewApplied = false;
	private int helpLayoutId = -1;
	/**
	 * 0 selects the left layout in getLayoutForSide; 1 right-aligns the help in inflateHelpView;
	 * any other value gets the default layout with left alignment.
	 */
	private int panelSide;
	private final PendingIntentClickListener clickListener = new PendingIntentClickListener();
	private RemoteViewsReflector.OnClickHandler clickHandler = null;

	public PanelDescriptionView(Context context, AbstractCocktailPanel panelInfo, int panelSide) {
		super(context);

		// Must run before initViews, because refreshHelpView passes clickHandler into the
		// RemoteViews apply call.
		initClickHandler();
		this.panelInfo = panelInfo;
		this.panelSide = panelSide;

		initViews(this.panelSide);
	}

	/**
	 * Each queued id goes to notifyDataChanged, which reaches only the current hostView; the list
	 * is then cleared even if no host exists.
	 */
	private void applyDirtyChanges() {
		if (dirtyChanges.isEmpty()) {
			return;
		}

		int index;
		int size = dirtyChanges.size();
		for (index = 0; index < size; index++) {
			Log.i(TAG, "applyDirtyChanged: " + dirtyChanges.get(index));
			notifyDataChanged(dirtyChanges.get(index));
		}
		dirtyChanges.clear();
	}

	/**
	 * State is reset before anything else, so any failure leaves helpLayoutId at -1 and the next
	 * refresh tries to inflate again. A fresh CocktailHostView is made on every call. If apply
	 * returns null, helpContainer stays empty and the new host is never attached.
	 */
	private void inflateHelpView(StringBuilder sb, android.widget.RemoteViews helpViews, int currentHelpLayoutId) {
		scrollViewApplied = false;
		helpLayoutId = -1;
		helpContainer.removeAllViews();

		hostView = new CocktailHostView(getContext(),panelInfo.getCocktail());
		try {
			sb.append(" helpview applied:");
			helpView = RemoteViewsReflector.apply(helpViews, getContext(), hostView, clickHandler);
			if (helpView == null) {
				Log.e(TAG,"updateHelpView: helpView is null");
				return;
			}
			// The host wraps the applied view and helpContainer holds the host; helpContainer is
			// then detached from any previous parent so it can be re-added below.
			hostView.addView(helpView);
			helpContainer.addView(hostView);

			// 이전 상태 정리
			if (helpContainer.getParent() != null) {
				((ViewGroup) helpContainer.getParent()).removeView(helpContainer);
			}

			// The reused scroll view is detached and emptied so that helpContainer can be its
			// child again, or can go straight into the description container.
			if (helpScrollView != null) {
				if (helpScrollView.getParent() != null) {
					((ViewGroup) helpScrollView.getParent()).removeView(helpScrollView);
				}
				helpScrollView.removeAllViews();
			}

			// The wrapper is emptied only when it had a parent; a wrapper without a parent keeps
			// its children.
			if (scrollWrapper != null) {
				if (scrollWrapper.getParent() != null) {
					((ViewGroup) scrollWrapper.getParent()).removeView(scrollWrapper);
					scrollWrapper.removeAllViews();
				}
			}

			// setting pannel description height
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getTitleWidth(getContext()), ViewGroup.LayoutParams.MATCH_PARENT);
			// Places the help below the title and gives it the title's width; the height fills the
			// parent.
			params.addRule(RelativeLayout.BELOW, R.id.panel_title_layout);
			if (panelSide == 1) {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}

			// Content holding an adapter view is added directly; anything else goes into the
			// centred scroll wrapper.
			if (CocktailUtils.hasAdapterView(helpView)) {
				descriptionContainer.addView(helpContainer, params);
			} else {
				sb.append(", help scroll view applied.");
				setPanelDescriptionScrollView(params);
			}

			// Recorded only after a successful attach, so a later refresh with the same layout id
			// may reapply.
			helpLayoutId = currentHelpLayoutId;
		} catch (Exception e ) {
			Log.e(TAG,e.getMessage(),e);
			sb.append(", inflate fail..: ").append(panelInfo.getLabel());
		}
	}

	/**
	 * Splits a "package/class" string. For example, "com.b/.Main" gives package "com.b" and class
	 * "com.b.Main", and "com.b/com.b.Main" gives the same pair. "com.b/" gives class "". A string
	 * without a slash keeps the given pkg and cls unchanged.
	 */
	private ComponentName toComponentName(String pkg , String cls ) {
		if(cls.contains("/")) {
			final int index =  cls.indexOf("/");
			final int sliceSize = cls.length() - index;
			final String pkgName = cls.substring(0, index);

			if (sliceSize > 0) {
				if (sliceSize > 1 && cls.charAt(index + 1) == '.') {
					cls = pkgName + cls.substring(index + 1, cls.length());
				} else {
					cls = cls.substring(index + 1, cls.length());
				}
			}

			pkg = pkgName;
		}
		return new ComponentName(pkg, cls);
	}

	/**
	 * The width used for the title layout, the help area and the title text limit in
	 * setPendingIntent.
	 */
	private int getTitleWidth(Context context) {
		int titleLayoutWidth;
		if (DimenUtil.isPhoneFloating(context)) {
			titleLayoutWidth = getResources().getDimensionPixelSize(R.dimen.panel_title_layout_width_phone_floating);
		} else {
			titleLayoutWidth = getResources().getDimensionPixelSize(R.dimen.panel_title_layout_width);
		}
		return titleLayoutWidth;
	}

	/**
	 * Returns without inflating when the panel or its cocktail is missing, which leaves every view
	 * field unset.
	 */
	private void initViews(int side) {
		if (panelInfo == null || panelInfo.getCocktail() == null) {
			Log.i(TAG, "init: invalid panel info-"+ panelInfo);
			return;
		}

		// Inflates straight into this view, which serves as the parent and root.
		View rootView = LayoutInflater.from(getContext()).inflate(getLayoutForSide(side),this);
		descriptionContainer = rootView.findViewById(R.id.description_container);

		titleLayout = rootView.findViewById(R.id.panel_title_layout);
		titleIcon = rootView.findViewById(R.id.panel_title_icon);
		titleView = rootView.findViewById(R.id.panel_title);
		titleNaviIcon = rootView.findViewById(R.id.panel_title_navi_icon);

		helpContainer = rootView.findViewById(R.id.panel_help_container);

		updateTitleArea();
		refreshHelpView();
	}

	/**
	 * Returns the negation of launchPendingIfAllowed's result. An IllegalArgumentException is
	 * logged and yields false.
	 */
	private static boolean launchIntent(View view, PendingIntent intent, Intent fillIn) {
		boolean result = true;
		try {
			result = !LaunchUtils.launchPendingIfAllowed(view.getContext(), intent, fillIn);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, e.getMessage(), e);
			result = false;
		}
		return result;
	}

	/**
	 * Chooses between clearing, inflating and reapplying. If the last applied id is X and
	 * scrollViewApplied is true, an incoming id X whose content lacks an adapter view compares
	 * false against true, so it is reapplied into the existing helpView.
	 */
	private void refreshHelpView()
	{
		StringBuilder sb = new StringBuilder("updateHelpView: ");
		sb.append(panelInfo.getLabel());

		android.widget.RemoteViews helpViews = null;
		CocktailInfo info = panelInfo.getCocktail().getCocktailInfo();

		if (info == null) {
			Log.i(TAG, sb.append(" cocktail info is null").toString());
			helpLayoutId = -1;
			helpView = null;
			helpContainer.removeAllViews();
			return;
		}

		// A package update forces a fresh inflation by discarding the recorded layout id.
		if (panelInfo.getCocktail().isPackageUpdated()) {
			helpLayoutId = -1;
			sb.append(" package changed ");
		}
		helpViews = info.getHelpView();
		if (helpViews == null) {
			helpLayoutId = -1;
			helpContainer.removeAllViews();
			Log.i(TAG, sb.append(" helpview is null").toString());
			return;
		}

		int currentHelpLayoutId = helpViews.getLayoutId();
		sb.append(helpLayoutId).append(" --> ").append(currentHelpLayoutId);
		if (currentHelpLayoutId == helpLayoutId) {
			// the applied container type no longer matches the help view, so inflate again
			if (CocktailUtils.hasAdapterView(helpView) == scrollViewApplied) {
				inflateHelpView(sb, helpViews, currentHelpLayoutId);
			} else {
				try {
					sb.append(" helpview reapplied");
					RemoteViewsReflector.reapply(helpViews, getContext(), helpView, clickHandler);
				} catch (Exception e) {
					sb.append(", reapply fail..: ");
					Log.e(TAG,e.getMessage(), e);
				}
			}
		} else {
			inflateHelpView(sb, helpViews, currentHelpLayoutId);
		}
		Log.i(TAG,sb.toString());
	}

	/**
	 * Builds an explicit activity intent and accepts it only if the component lies in the
	 * provider's own package. With provider "com.a", the string "com.b/.Main" resolves to package
	 * "com.b", so the intent is cleared. Exceptions are only logged and leave the current intent
	 * unchanged.
	 */
	private void setActivityIntent(String launchOnClick, CocktailProviderInfo cocktailProviderInfo) {
		try {
			String providerPackage = cocktailProviderInfo.provider.getPackageName();
			ComponentName componentName = toComponentName(providerPackage, launchOnClick);
			if (!providerPackage.equals(componentName.getPackageName())) {
				Log.i(TAG, "launchOnclick is not in provider package: " + componentName);
				setPendingIntent(null);
				return;
			}

			Intent intent = new Intent();
			// Request code 0 with FLAG_UPDATE_CURRENT, so a matching PendingIntent from this
			// context is updated rather than duplicated.
			int intentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
			intent.setComponent(componentName);
			setPendingIntent(PendingIntent.getActivity(getContext(), 0, intent, intentFlags));
		} catch (Exception e) {
			Log.e(TAG,e.getMessage(),e);
		}
	}

	/**
	 * Only strings that java.net.URL accepts, with a known protocol, become VIEW intents;
	 * otherwise it returns false and the caller falls back to an activity component.
	 */
	private boolean setUrlIntent(String launchOnClick) {
		URL url;
		try {
			url = new URL(launchOnClick);
		} catch (java.net.MalformedURLException e) {
			Log.i(TAG,"launchOnclick is not URL");
			return false;
		}
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(android.net.Uri.parse(url.toString()));
		int intentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		setPendingIntent(PendingIntent.getActivity(getContext(), 0, intent, intentFlags));
		return true;
	}

	/**
	 * A null provider info returns without touching the icon or the listener. Otherwise URL
	 * handling is tried before component handling.
	 */
	private void updateNaviIcon() {
		StringBuilder sb = new StringBuilder("updateNaviIcon: ");
		sb.append(panelInfo.getLabel());
		CocktailProviderInfo info = panelInfo.getCocktail().getProviderInfo();

		if (info == null) {
			Log.i(TAG, sb.append(" providerInfo is null").toString());
			return;
		}

		String launchOnClick = info.launchOnClick;
		if (launchOnClick == null) {
			sb.append(" launchOnClick is null");
			titleNaviIcon.setVisibility(View.GONE);
			titleLayout.setOnClickListener(null);
			clickListener.setIntent(null);
		} else {
			sb.append(" str=").append(launchOnClick);
			titleNaviIcon.setContentDescription(getResources().getString(R.string.open_app) + " " + getResources().getString(R.string.tts_button));
			// The ripple background is set before the intent resolves; clearing it later through
			// setPendingIntent(null) hides the icon but keeps this background.
			titleLayout.setBackgroundResource(R.drawable.ripple_ic_description_navi_btn);
			if (setUrlIntent(launchOnClick)) {
				Log.i(TAG, sb.toString());
				return;
			}
			setActivityIntent(launchOnClick, info);
			Log.i(TAG, sb.toString());
		}
	}

	/**
	 * The scroll view and wrapper are created once and reused across inflations. This relies on
	 * inflateHelpView having detached helpContainer and emptied helpScrollView first.
	 */
	private void setPanelDescriptionScrollView(RelativeLayout.LayoutParams params) {
		scrollViewApplied = true;
		hostView.setClickable(true);

		if (helpScrollView == null) {
			helpScrollView = new TriggerScrollView(getContext());
		}
		if (scrollWrapper == null) {
			scrollWrapper = new RelativeLayout(getContext());
		}
		FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams wrapperParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		wrapperParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		helpScrollView.addView(helpContainer, scrollParams);
		scrollWrapper.addView(helpScrollView, wrapperParams);

		descriptionContainer.addView(scrollWrapper, params);
	}

	/**
	 * null hides the navigation icon and removes the click target. Otherwise the icon shows only
	 * next to visible title text, and that text may be narrowed to make room for it.
	 */
	private void setPendingIntent(PendingIntent pendingIntent) {
		if (pendingIntent == null) {
			titleNaviIcon.setVisibility(View.GONE);
			titleLayout.setOnClickListener(null);
			clickListener.setIntent(null);
			Log.i(TAG, panelInfo.getLabel()+" invalid pendingIntent");
			return;
		}
		if (titleView.getVisibility() == View.VISIBLE) {
			// An unspecified measure gives the text's natural width for the check below.
			titleView.measure(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED);
			titleNaviIcon.setVisibility(View.VISIBLE);
			// For example, a title width of 200 with paddings of 16 and 16 and an icon of 24
			// leaves 144; a natural width of 180 is then capped at 144, while 120 is left alone.
			int titleViewWidth =
					getTitleWidth(getContext())
					- getResources().getDimensionPixelSize(R.dimen.panel_description_layout_padding_right)
					- getResources().getDimensionPixelSize(R.dimen.panel_description_layout_padding_left)
					- getResources().getDimensionPixelSize(R.dimen.panel_title_navi_icon_size);
			if (titleViewWidth < titleView.getMeasuredWidth()) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
				params.width = titleViewWidth;
				titleView.setLayoutParams(params);
			}
		} else {
			titleNaviIcon.setVisibility(View.GONE);
		}
		if (clickListener != null) {
			titleLayout.setBackgroundResource(R.drawable.ripple_ic_description_navi_btn);
			titleLayout.setOnClickListener(clickListener);
			clickListener.setIntent(pendingIntent);
		}
	}

	/**
	 * Title text and title icon exclude each other; both setters also reset the title layout
	 * width.
	 */
	private void setTitle(String title) {
		ViewGroup.LayoutParams layoutParams = titleLayout.getLayoutParams();
		layoutParams.width = getTitleWidth(getContext());
		titleLayout.setLayoutParams(layoutParams);

		titleIcon.setVisibility(View.GONE);

		if (titleView != null) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
	}

	private void setTitleIcon(Drawable titleIconDrawable) {
		ViewGroup.LayoutParams layoutParams = titleLayout.getLayoutParams();
		layoutParams.width = getTitleWidth(getContext());
		titleLayout.setLayoutParams(layoutParams);

		titleView.setVisibility(View.GONE);

		titleIcon.setImageDrawable(titleIconDrawable);
		titleIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * labelHide makes the title INVISIBLE, so it still takes its space. The listener attached here
	 * may be cleared again by updateNaviIcon.
	 */
	private void updateTitleArea() {
		if (panelInfo.getCocktail().getProviderInfo().labelHide) {
			titleLayout.setVisibility(View.INVISIBLE);
		} else {
			titleLayout.setVisibility(View.VISIBLE);
			titleLayout.setOnClickListener(clickListener);

			if (panelInfo.getTitleIcon() != null) {
				setTitleIcon(panelInfo.getTitleIcon());
				titleIcon.setContentDescription(panelInfo.getLabel());
			} else {
				setTitle(panelInfo.getLabel());
			}

			if (titleNaviIcon != null) {
				if (titleNaviIcon.getDrawable() != null) {
					titleNaviIcon.getDrawable().setAutoMirrored(true);
				}
			}

			updateNaviIcon();
		}
	}

	/**
	 * Hidden only when the caller reports locking and the panel also reports the keyguard as
	 * locked.
	 */
	public void setHelpVisibility(boolean isLocking) {
		helpContainer.setVisibility(isLocking && panelInfo.isKeyguardLocked() ? View.GONE : View.VISIBLE);
	}

	/**
	 * True only when a help view exists and the scroll view is absent or has no child, as after
	 * the adapter-view path; false when there is no help view.
	 */
	public boolean isHelpScrollEmpty() {
		boolean isEmpty = false;
		if (helpView != null) {
			if(helpScrollView == null || helpScrollView.getChildCount() == 0) {
				isEmpty = true;
			}
		}

		return isEmpty;
	}

	/**
	 * Rebuilds the whole view for the new side; clearing helpLayoutId and helpView forces a fresh
	 * inflation.
	 */
	public void setPanelSide(int newSide) {
		removeAllViews();
		helpLayoutId = -1;
		helpView = null;

		this.panelSide = newSide;
		initViews(this.panelSide);
	}

	private int getLayoutForSide(int side) {
		return side == 0 ? R.layout.panel_description_layout_left : R.layout.panel_description_layout;
	}

	private void initClickHandler() {
		clickHandler = (view, pendingIntent, fillIn) -> {
			return launchIntent(view, pendingIntent, fillIn);
		};
	}

	/**
	 * Queued data changes are replayed after the help refresh, so they reach the host created by
	 * that refresh.
	 */
	public void updatePanelInfo(AbstractCocktailPanel panelInfo) {
		this.panelInfo = panelInfo;

		updateTitleArea();
		refreshHelpView();

		applyDirtyChanges();
	}

	/**
	 * No-op until a host view has been created.
	 */
	public void notifyDataChanged(int cocktailId) {
		if (hostView != null) {
			hostView.viewDataChanged(cocktailId);
		}
	}

	public boolean isSamePanel(AbstractCocktailPanel comparePanelInfo) {
		return panelInfo != null && panelInfo.equals(comparePanelInfo);
	}

	/**
	 * Later apply and reapply calls receive a null handler.
	 */
	public void clearClickHandler() {
		clickHandler = null;
	}

	public void setDirtyDataChanged(int cocktailId) {
		dirtyChanges.add(cocktailId);
	}

}

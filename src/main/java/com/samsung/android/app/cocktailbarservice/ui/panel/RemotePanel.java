/*
 * Renders a cocktail's RemoteViews inside a host view and, when list views have registered refresh
 * intents, wraps it in a swipe-to-refresh layout. bindCocktail is the central path. When the
 * layout id is unchanged it reapplies the remote views onto the existing content; otherwise it
 * rebuilds the refresh layout, host view and content and reattaches them to panelContainer.
 * markDirty, setListIntent and visibility changes set needsRebind or contentChanged to steer the
 * next bind, and a bind can be deferred while the container is not in its visible state. A refresh
 * gesture sends the intent of the list scrolled to its top, and a main-thread timeout or a
 * data-change notice stops the spinner.
 */
package com.samsung.android.app.cocktailbarservice.ui.panel;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.ui.view.RefreshLayout;
import com.samsung.android.cocktailbar.Cocktail;
import com.samsung.android.cocktailbar.CocktailHostView;
import com.samsung.android.cocktailbar.CocktailInfo;
import com.samsung.lib.edge.frameworkreflector.RemoteViewsReflector;

import app.logging.SaLoggingUtils;
import brilalin.util.CocktailContextUtils;
import brilalin.util.CocktailHelper;
import brilalin.util.KnoxUtils;
import brilalin.util.LaunchUtils;

public class RemotePanel extends PanelBase {
    private static final String TAG = "k";
    /**
     * Refresh intents keyed by list view id; the keys decide whether a refresh layout exists and
     * which lists get scroll listeners.
     */
    private final SparseArray<PendingIntent> pendingIntents = new SparseArray<>();
    private final Runnable refreshTimeoutTask;
    private final SwipeRefreshLayout.OnRefreshListener refreshListener;
    private CocktailHostView hostView = null;
    private View contentView;
    /**
     * Layout id of the remote views last applied, or -1 when none is held; bindCocktail compares
     * the incoming layout id against it to choose reapply over a fresh apply.
     */
    private int layoutId = -1;
    private RemoteViewsReflector.OnClickHandler clickHandler = null;
    private RemoteViews remoteViews;
    private RefreshLayout refreshLayout = null;
    /**
     * Set when refresh intents were added or removed, so the next bind rebuilds the refresh layout
     * and host view around the content instead of reapplying in place; cleared at the end of a
     * bind.
     */
    private boolean contentChanged = false;
    /**
     * Created lazily on the main looper when a timeout is posted and nulled when it is cancelled
     * or fires with a refresh layout present.
     */
    private Handler handler = null;
    /**
     * Id of the list currently scrolled to its top, set by the scroll listeners and consumed by
     * sendRefreshIntent; 0 means no target.
     */
    private int targetId;

    public RemotePanel(Context context, Cocktail cocktail) {
        super(context, cocktail);
        // The timeout task is kept in a field so that the same Runnable instance can later be
        // removed from the handler.
        refreshTimeoutTask = () -> onRefreshTimeout();
        refreshListener = () -> sendRefreshIntent();
    }

    private void appendLayoutInfo(StringBuilder sb) {
        try {
            // P, B and C mark the container, host view and content view; each entry is the height
            // followed by the layout-param width and height when present.
            sb.append(", P=");
            sb.append(container.getHeight());
            sb.append(",");
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            if (layoutParams != null) {
                sb.append(layoutParams.width);
                sb.append(",");
                sb.append(layoutParams.height);
            }
            if (hostView != null) {
                sb.append(", B=");
                sb.append(hostView.getHeight());
                sb.append(",");
                ViewGroup.LayoutParams layoutParams2 = hostView.getLayoutParams();
                if (layoutParams2 != null) {
                    sb.append(layoutParams2.width);
                    sb.append(",");
                    sb.append(layoutParams2.height);
                }
            }
            if (contentView != null) {
                sb.append(", C=");
                sb.append(contentView.getHeight());
                sb.append(",");
                ViewGroup.LayoutParams layoutParams3 = contentView.getLayoutParams();
                if (layoutParams3 != null) {
                    sb.append(layoutParams3.width);
                    sb.append(",");
                    sb.append(layoutParams3.height);
                }
            }
        } catch (Exception e) {
            sb.append("\nPrint E");
            Log.e(TAG, e.toString());
        }
    }

    private void updateListViewIds() {
        if (refreshLayout != null) {
            // The refresh layout's list ids are replaced wholesale from the current intent keys.
            refreshLayout.clearListViewIds();
            int size = pendingIntents.size();
            for (int i = 0; i < size; i++) {
                refreshLayout.setListViewId(pendingIntents.keyAt(i));
            }
        }
    }

    private void appendViewTree(StringBuilder sb, View view) {
        if (view == null) {
            return;
        }
        try {
            sb.append("V=");
            sb.append(view);
            sb.append(",");
            sb.append(view.getWidth());
            sb.append(",");
            sb.append(view.getHeight());
            sb.append(",");
            sb.append(view.isLayoutRequested());
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                sb.append(",");
                sb.append(layoutParams.width);
                sb.append(",");
                sb.append(layoutParams.height);
            }
            sb.append("\n");
            ViewParent parent = view.getParent();
            // Walks up the parents until one whose class is ViewRootImpl; a view with no parent
            // throws inside the try and ends the trace with the error marker.
            if (TextUtils.equals(parent.getClass().getName(), "android.view.ViewRootImpl")) {
                sb.append("<< END");
            } else {
                appendViewTree(sb, (View) parent);
            }
        } catch (Exception e) {
            sb.append("<< ERROR");
            Log.e(TAG, e.toString());
        }
    }

    private void cancelRefreshTimeout() {
        if (handler != null) {
            // Removes only the pending timeout task, and the handler is dropped so the next post
            // creates a new one.
            handler.removeCallbacks(refreshTimeoutTask);
            handler = null;
        }
    }

    private void setRefreshScrollListener(View targetView, int id) {
        if (targetView == null) {
            Log.i(TAG, "setRefreshScrollListener: invalid targetView");
            return;
        }
        View listView = targetView.findViewById(id);
        // Ids that do not resolve to an AbsListView in the given tree are skipped without a log.
        if (listView instanceof AbsListView) {
            ((AbsListView) listView).setOnScrollListener(
                    new AbsListView.OnScrollListener() {

                        public void onScrollStateChanged(AbsListView absListView, int i) {
                        }

                        public void onScroll(AbsListView absListView, int firstVisibleItem,
                                int visibleItemCount, int totalItemCount) {
                            boolean atTop;
                            int top = 0;
                            if (absListView != null
                                    && absListView.getChildCount() != 0) {
                                top =
                                        absListView.getChildAt(0).getTop();
                            }
                            // The list counts as at its top when the first item is visible and its
                            // first child's top is not above the edge; for example
                            // firstVisibleItem 0 with a child top of -12 is not at the top, while
                            // an empty list keeps top 0.
                            if (firstVisibleItem == 0 && top >= 0) {
                                atTop = true;
                            } else {
                                atTop = false;
                            }
                            // Pull-to-refresh is enabled only while a list is at its top, and the
                            // last list to report decides targetId.
                            refreshLayout.setEnabled(atTop);
                            if (atTop) {
                                targetId = id;
                            } else {
                                targetId = 0;
                            }
                        }
                    });
        }
    }

    private void ensureHostView(Context context) {
        if (hostView == null) {
            // The host view is created once and reused across binds with the current cocktail,
            // until resetContent or a zero-height reapply drops it.
            hostView = new CocktailHostView(context, cocktail);

        } else {
            hostView.setCocktail(cocktail);
        }
    }

    private View reapplyContent(Context context, StringBuilder sb) {
        // A content view laid out at zero height is discarded when no rebind is pending, which
        // forces the full apply path; with a pending rebind it is reapplied in place.
        if (contentView.getHeight() == 0 && !needsRebind) {
            StringBuilder treeLog = new StringBuilder();
            appendViewTree(treeLog, contentView);
            Log.e(TAG, treeLog.toString());
            sb.append(", zero H");
            contentView = null;
            hostView = null;
            return null;
        } else {
            sb.append(", R1 reapply");
            RemoteViewsReflector.reapply(remoteViews, context, contentView, clickHandler);
            // requestLayout follows the reapply so the updated content is measured and laid out
            // again.
            contentView.requestLayout();
            return contentView;
        }
    }

    private void updateScrollListeners(View contentView) {
        if (pendingIntents.size() == 0) {
            Log.i(TAG, "updateRefreshScrollListener: target empty");
            return;
        }
        int size = pendingIntents.size();
        for (int i = 0; i < size; i++) {
            setRefreshScrollListener(contentView, pendingIntents.keyAt(i));
        }
    }

    private void attachRefreshLayout(Context context) {
        // panelContainer is emptied first, so the host view and refresh layout can be added back
        // later without already having it as a parent.
        panelContainer.removeAllViews();
        // With no intents the refresh layout is dropped and any timeout cancelled; the first
        // intents inflate a refresh layout that stays disabled until a list scrolls to its top;
        // later binds move the existing one back into panelContainer.
        if (pendingIntents.size() == 0) {
            refreshLayout = null;
            cancelRefreshTimeout();
        } else if (refreshLayout == null) {
            LayoutInflater.from(context).inflate(R.layout.panel_body_layout, container);
            refreshLayout = container.findViewById(R.id.swipe_container);
            refreshLayout.setOnRefreshListener(refreshListener);
            refreshLayout.setEnabled(false);
        } else {
            ViewParent parent = refreshLayout.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(refreshLayout);
            }
            panelContainer.addView(refreshLayout);
        }
    }

    /**
     * hostView goes inside refreshLayout when there is one, and directly into
     * panelContainer otherwise.
     */
    private void addContentToRoot(StringBuilder sb) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (refreshLayout != null) {
            sb.append(", add SW");
            refreshLayout.putTargetView(hostView, layoutParams);
            ViewParent parent = refreshLayout.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(refreshLayout);
            }
            panelContainer.addView(refreshLayout);
            return;
        }
        sb.append(", add B");
        // removeFromParent leaves the host view alone when panelContainer is already its parent;
        // the removeAllViews in attachRefreshLayout, which bindCocktail runs first, keeps that
        // case from arising here.
        removeFromParent(panelContainer, hostView);
        panelContainer.addView(hostView, layoutParams);
    }

    private void attachToHost(View contentView) {
        // Content already inside the host view is left in place; otherwise it is detached from any
        // old parent and becomes the host view's only child.
        if (!hostView.equals(contentView.getParent())) {
            logBuilder.append(", B addView");
            ViewParent parent = contentView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(contentView);
            }
            hostView.removeAllViews();
            hostView.addView(contentView);
        }
    }

    private void logState(int layoutId) {
        // lid is the incoming layout id and mlid the one last applied.
        logBuilder.append("\nCV id=").append(cocktail.getCocktailId())
                .append(" w=").append(cocktail.getProviderInfo().cocktailWidth)
                .append(", lid=").append(layoutId)
                .append(", mlid=").append(this.layoutId);
    }

    /**
     * Forgets the views, click handler, refresh layout and remote views and resets layoutId to -1;
     * runs on package update, release and destroy.
     */
    private void resetContent() {
        contentView = null;
        hostView = null;
        clickHandler = null;
        refreshLayout = null;
        if (remoteViews != null) {
            remoteViews.removeAllViews(layoutId);
            remoteViews = null;
        }
        layoutId = -1;
    }

    private void refreshContent(Cocktail cocktail) {
        // Only a switch between having and not having intents forces a rebind: the first intent
        // while no refresh layout exists, or no intents while one still exists; with intents
        // present the list ids are updated in either case.
        if (pendingIntents.size() > 0) {
            if (refreshLayout == null) {
                // contentChanged is set before binding so the bind is neither deferred by
                // hasNewContent nor turned into an in-place reapply.
                contentChanged = true;
                bindCocktail(cocktail);
            }
            updateListViewIds();
        } else if (refreshLayout != null) {
            contentChanged = true;
            bindCocktail(cocktail);
        }
    }

    private void removeFromParent(ViewGroup parentView, View child) {
        ViewParent parent;
        if (child != null && parentView != null
                && (parent = child.getParent()) != null && !parentView.equals(parent)) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
    }

    private void postRefreshTimeout(long delayMillis) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(refreshTimeoutTask, delayMillis);
    }

    private boolean handleClick(View view, PendingIntent pendingIntent,
            Intent intent) {
        String providerClassName = CocktailHelper.getProviderClassName(cocktail);
        SaLoggingUtils.sendEventWithDetail(context, "0006",
                providerClassName);
        boolean result = true;
        try {
            // The Knox id is added to the fill-in intent before launch; a failure here is only
            // logged and the launch still goes ahead.
            int kioskOrFocusedKnoxId = KnoxUtils.getKioskOrFocusedKnoxId(context);
            if (intent != null) {
                intent.putExtra("sem_focused_uid", kioskOrFocusedKnoxId);
            }
            Log.i(TAG, "RemoteViewsReflector.OnClickHandler: " + kioskOrFocusedKnoxId
                    + intent);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        try {
            // The result is the negation of launchPendingIfAllowed's result, and false when it
            // throws IllegalArgumentException.
            result = !LaunchUtils.launchPendingIfAllowed(view.getContext(), pendingIntent, intent);
        } catch (IllegalArgumentException e2) {
            Log.e(TAG, e2.toString());
            result = false;
        }
        return result;
    }

    private void onRefreshTimeout() {
        Log.i(TAG, "Refresh expired: " + refreshLayout);
        // Stops the spinner and disables refresh; the handler is dropped only when a refresh
        // layout still exists.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(false);
            handler = null;
        }
    }

    private void sendRefreshIntent() {
        // The target is consumed on every path, so one gesture sends at most one intent; a delay
        // of 0 ends the spinner on the next main-loop turn when nothing was sent.
        if (targetId <= 0) {
            Log.i(TAG, "onRefresh: no target");
            postRefreshTimeout(0);
            targetId = 0;
            return;
        }
        SaLoggingUtils.sendEvent(context, "0001");
        PendingIntent pendingIntent = pendingIntents.get(targetId);
        targetId = 0;
        if (pendingIntent == null) {
            Log.i(TAG, "onRefresh: null intent");
            postRefreshTimeout(0);
            return;
        }
        try {
            int flags = Intent.FLAG_ACTIVITY_NEW_TASK;
            context.startIntentSender(
                    pendingIntent.getIntentSender(), new Intent(), flags, flags, 0, LaunchUtils.makeLaunchOptions(context));
            // After a successful send the spinner runs for up to 3500 ms, unless notifyDataChanged
            // stops it earlier.
            postRefreshTimeout(3500);
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "Cannot send pending intent: ", e);
            postRefreshTimeout(0);
        } catch (Exception e2) {
            Log.e(TAG, "Cannot send pending intent due to unknown exception: ", e2);
            postRefreshTimeout(0);
        }
    }

    private View applyContent(Context context, int newLayoutId) {
        // With the same layout and contentChanged set, the remote views are reapplied onto the
        // current content view; otherwise a new click handler is made, the remote views are
        // applied into the host view, and scroll listeners are set on the resulting tree.
        if (newLayoutId == layoutId && contentChanged) {
            logBuilder.append(", R2 reapply");
            RemoteViewsReflector.reapply(remoteViews, context, contentView, clickHandler);
            return contentView;
        }
        logBuilder.append(", R2 apply");
        setClickHandler();
        View appliedView = RemoteViewsReflector.apply(remoteViews, context, hostView, clickHandler);
        updateScrollListeners(appliedView);

        return appliedView;
    }

    public void setListIntent(Cocktail cocktail, int id, PendingIntent pendingIntent) {
        // Ignored until content exists and the id names an AbsListView in it; a null intent
        // unregisters the list and clears its scroll listener.
        if (contentView == null) {
            return;
        }
        View listView = contentView.findViewById(id);
        if (!(listView instanceof AbsListView)) {
            return;
        }
        AbsListView absListView = (AbsListView) listView;
        if (pendingIntent != null) {
            // Content is refreshed before listeners are set, and updateScrollListeners reads the
            // field, so a rebind that replaced contentView still gets the listeners.
            pendingIntents.put(id, pendingIntent);
            refreshContent(cocktail);
            updateScrollListeners(contentView);
            return;
        }
        pendingIntents.remove(id);
        refreshContent(cocktail);
        absListView.setOnScrollListener(null);
    }

    public void notifyDataChanged(int viewId) {
        if (hostView != null) {
            // New data also ends any refresh in progress and cancels its timeout.
            hostView.viewDataChanged(viewId);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(false);
            cancelRefreshTimeout();
        }
    }

    @Override
    public void bindCocktail(Cocktail cocktail) {
        super.bindCocktail(cocktail);
        // A package update discards all content; otherwise, when hasNewContent holds, the bind is
        // only recorded as needsRebind and left for a later visibility change.
        boolean packageUpdated = this.cocktail.isPackageUpdated();
        if (packageUpdated) {
            logBuilder.append(", P updated");
            resetContent();
        } else if (hasNewContent()) {
            needsRebind = true;
            logBuilder.append("\nSkip");
            Log.i(TAG, logBuilder.toString());
            return;
        }
        CocktailInfo cocktailInfo = this.cocktail.getCocktailInfo();
        if (cocktailInfo == null) {
            return;
        }
        remoteViews = cocktailInfo.getContentView();
        if (remoteViews == null) {
            logBuilder.append("\nContentView null");
            Log.i(TAG, logBuilder.toString());
            return;
        }
        Context context = CocktailContextUtils.getInstance(this.context).getContext();
        appendLayoutInfo(logBuilder);
        int layoutId = remoteViews.getLayoutId();
        View content;
        Exception reapplyException = null;
        try {
            // Example: an incoming layout id equal to the stored one with contentChanged false
            // tries an in-place reapply; a different id, a set contentChanged, or a reapply that
            // returns null or throws goes to the full rebuild below.
            if (layoutId == this.layoutId && !contentChanged) {
                content = reapplyContent(context, logBuilder);
            } else {
                content = null;
            }
        } catch (Exception e) {
            content = null;
            reapplyException = e;
        }
        // The full path runs in order: refresh layout, host view, apply, then the content goes
        // into the host view and the host view into panelContainer or the refresh layout.
        if (content == null) {
            attachRefreshLayout(context);
            ensureHostView(context);
            logState(layoutId);
            try {

                content = applyContent(context, layoutId);
                if (content == null) {
                    logBuilder.append("\ncontent null");
                    Log.i(TAG, logBuilder.toString());
                    // Returning here skips the flag resets below, so needsRebind and
                    // contentChanged keep their values for the next bind.
                    return;
                }
                attachToHost(content);
                addContentToRoot(logBuilder);
            } catch (Exception e2) {
                reapplyException = e2;
            }
        }
        // The new layout id is stored even when an exception was caught, so the next bind compares
        // against it.
        this.layoutId = layoutId;
        if (reapplyException != null) {
            Log.w(TAG, "Ex=", reapplyException);
        }
        // The stored content view is replaced only when a different view resulted; a null result
        // therefore clears it.
        if (contentView != content) {
            logBuilder.append(", CV change");
            panelContainer.removeView(contentView);
            contentView = content;
        }
        container.requestFocus();
        needsRebind = false;
        contentChanged = false;
        logBuilder.append(" }");
        Log.i(TAG, logBuilder.toString());
    }

    @Override
    public void markDirty() {
        // Dropping the remote views and layout id leaves nothing to reapply, and needsRebind makes
        // the next visibility change with value 1 or 4 rebind.
        clickHandler = null;
        if (remoteViews != null) {
            remoteViews.removeAllViews(layoutId);
        }
        remoteViews = null;
        needsRebind = true;
        layoutId = -1;
    }

    @Override
    public void onVisibilityChanged(Cocktail cocktail, int visibility) {
        // Only visibility values 1 and 4 trigger a pending rebind, and the refresh gesture stays
        // enabled only for 1; any running refresh is stopped either way.
        if ((visibility == 1 || visibility == 4)
                && needsRebind) {
            bindCocktail(cocktail);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(visibility == 1);
            cancelRefreshTimeout();
        }
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetContent();
    }

    private void setClickHandler() {
        clickHandler = (view, pendingIntent, intent) -> handleClick(view, pendingIntent, intent);
    }

    @Override
    public void releaseLoadablePanel() {
        resetContent();
    }

    private boolean hasNewContent() {
        // True when the container is not in its visible state, remote views are already held and
        // no intent change is pending; bindCocktail then defers instead of rebuilding.
        return !container.isVisibleState() && remoteViews != null && !contentChanged;
    }
}

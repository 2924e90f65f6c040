/*
 * Adapts an ActionBarContextView into an appcompat ActionMode by forwarding title, subtitle,
 * custom view and title-optional calls to that view. Menu events from its own MenuBuilder go to
 * the supplied ActionMode.Callback, because the builder's callback is this object: selecting an
 * item calls onActionItemClicked, and a menu mode change re-runs onPrepareActionMode and then
 * opens the overflow. finish reports onDestroyActionMode once, and later calls do nothing.
 */
package app.actionmode;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public class ActionModeImpl extends ActionMode implements MenuBuilder.Callback {
    /**
     * Held weakly so the mode does not keep the custom view alive; getCustomView returns null once
     * it is collected or when none was set.
     */
    private WeakReference<View> customViewRef;
    private ActionMode.Callback callback;
    private ActionBarContextView contextView;
    private Context context;
    /**
     * Set by finish so that onDestroyActionMode is delivered at most once per instance.
     */
    private boolean finished;
    private MenuBuilder menu;
    private boolean titleOptional;

    public ActionModeImpl(Context context, ActionBarContextView actionBarContextView, ActionMode.Callback callback, boolean titleOptional) {
        this.context = context;
        this.contextView = actionBarContextView;
        this.callback = callback;
        // Items default to SHOW_AS_ACTION_IF_ROOM unless an item sets its own.
        this.menu = new MenuBuilder(actionBarContextView.getContext()).setDefaultShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // Routes item selection and menu mode changes from the builder back into
        // onMenuItemSelected and onMenuModeChange below.
        this.menu.setCallback(this);
        this.titleOptional = titleOptional;
    }

    @Override
    public void onMenuModeChange(MenuBuilder menuBuilder) {
        // The callback prepares the menu before the overflow opens, so the overflow shows the
        // updated items.
        invalidate();
        this.contextView.showOverflowMenu();
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem item) {
        // The callback's result is passed straight back to the menu, so true means the click was
        // handled.
        return this.callback.onActionItemClicked(this, item);
    }

    @Override
    public void finish() {
        if (!this.finished) {
            // The flag is set before the callback runs, so a finish call made from inside
            // onDestroyActionMode returns at once.
            this.finished = true;
            this.callback.onDestroyActionMode(this);
        }
    }

    @Override
    public View getCustomView() {
        if (this.customViewRef != null) {
            return this.customViewRef.get();
        }
        return null;
    }

    @Override
    public Menu getMenu() {
        return this.menu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater is built on each call, using the context view's themed context, which is
        // the same context the menu was built with.
        return new SupportMenuInflater(this.contextView.getContext());
    }

    @Override
    public CharSequence getSubtitle() {
        return this.contextView.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return this.contextView.getTitle();
    }

    @Override
    public void invalidate() {
        // Re-runs the prepare callback on the same menu instance without clearing items; the
        // finished flag is not checked here.
        this.callback.onPrepareActionMode(this, this.menu);
    }

    @Override
    public boolean isTitleOptional() {
        return this.contextView.isTitleOptional();
    }

    @Override
    public void setCustomView(View view) {
        this.contextView.setCustomView(view);
        // Passing null clears the reference, so getCustomView then returns null.
        this.customViewRef = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        this.contextView.setSubtitle(subtitle);
    }

    @Override
    public void setSubtitle(int resId) {
        // The resource is resolved with the constructor's context, not the context view's.
        setSubtitle(this.context.getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        this.contextView.setTitle(title);
    }

    @Override
    public void setTitleOptionalHint(boolean titleOptional) {
        // The hint goes both to the base ActionMode and to the context view, and isTitleOptional
        // reads it back from the context view.
        super.setTitleOptionalHint(titleOptional);
        this.contextView.setTitleOptional(titleOptional);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(this.context.getString(resId));
    }
}

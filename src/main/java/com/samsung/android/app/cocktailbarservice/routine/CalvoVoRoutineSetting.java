/*
 * Lets a routine set up the edge panel action. The user turns panels on or off and, when on, picks
 * which panels to show; the choice comes back as a result Intent. onCreate first rejects an
 * invalid request with a dialog. Otherwise it restores any saved list, binds the list view and
 * starts a background task that fills the shared items list from PanelInfoClient. When loading
 * ends, the incoming "intent_params" string decides which rows are checked: its first entry is the
 * on/off flag and any later entries are chosen names. Done encodes the selection back into
 * "intent_params" and a readable "label_params".
 */
package com.samsung.android.app.cocktailbarservice.routine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.app.cocktailbarservice.R;

import brilalin.util.DialogHelper;
import brilalin.util.TextSizeUtils;

import device.compat.SemPlatformUtils;

import app.brilalin.client.PanelInfoClient;
import app.cocktail.model.CocktailInfo2;

import java.util.ArrayList;
import java.util.Iterator;

public class CalvoVoRoutineSetting extends AppCompatActivity {
    private static final String TAG = "CalvoVoRoutineSetting";
    private static final String KEY_SAVED_LIST = "saved_list";
    private static final String KEY_SAVED_ENABLED = "saved_enabled";

    /**
     * One list shared by the adapter, the loading task, the click listener and the result builder.
     * It is changed in place (added to, removed from, prepended to), so the adapter, which keeps
     * this same reference, sees every change. Only restoreState replaces it, and that runs before
     * the adapter is made.
     */
    private ArrayList<AppItem> items = new ArrayList<>();
    private TextView doneButton;
    private ItemAdapter adapter;
    /**
     * Mirrors the on/off switch; false lets Done always be pressed, dims every row and makes row
     * clicks do nothing.
     */
    private boolean enabled = true;
    private RelativeLayout onOffLayout;
    private Switch edgeSwitch;
    private ListView listView;
    private Toast toast;
    /**
     * Non-null while the invalid-request dialog is open; its dismiss listener clears it.
     */
    private AlertDialog dialog;

    private void showToast(String message) {
        // The previous toast is cancelled first so repeated limit messages replace each other
        // instead of queueing.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Returns true when the request is invalid and a dialog has been shown instead, so the caller
     * must stop setting up the screen. A null Intent returns false, so setup goes on, and a
     * missing "valid_state" extra reads as 0, which is valid.
     */
    private boolean checkIntentValid(Intent intent) {
        if (intent == null) {
            return false;
        }
        int validState = intent.getIntExtra("valid_state", 0);
        Log.i(TAG, "Valid state : " + validState);
        if (isValidState(validState)) {
            return false;
        }

        // requestWindowFeature has to come before any content is set, which holds because onCreate
        // calls this before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String message;
        // State -4 gets the general error text and -3 the routine text; any other invalid state,
        // such as 2 or -1, gets an empty message under the title.
        if (validState == -4) {
            message = getString(R.string.action_invalid_message_general_error);
        } else if (validState != -3) {
            message = "";
        } else {
            message = getString(R.string.routine_invalid_dialog_desc);
        }
        showInvalidDialog(message);
        return true;
    }

    public boolean isValidState(int validState) {
        return validState == 0 || validState == 1;
    }

    /**
     * Builds the summary of chosen panel labels. For five labels A to E, the plural text gets A, B
     * and the count 3, and 3 also picks the plural form; with no labels it falls back to the
     * not-assigned text.
     */
    private String buildAppLabel(ArrayList<String> labelList) {
        int size = labelList.size();
        String label;
        if (size == 0) {
            label = getString(R.string.not_assigned);
        } else if (size == 1) {
            label = labelList.get(0);
        } else if (size == 2) {
            label = getString(R.string.launch_app_enabled_label_two_apps, labelList.get(0), labelList.get(1));
        } else {
            label = getResources().getQuantityString(R.plurals.plurals_routine_launch_panel_text, size - 2, labelList.get(0), labelList.get(1), size - 2);
        }
        return label;
    }

    /**
     * Runs on the background thread and fills items. Every entry from list 2 goes in first, then
     * entries of list 1 not already in list 2. All start unchecked because setVisible(false) runs
     * before each AppItem copies isVisible. List 2 is returned so the caller can later check
     * exactly those panels.
     */
    private ArrayList<CocktailInfo2> loadApps() {
        PanelInfoClient.refreshPanelInfo(this);
        ArrayList<CocktailInfo2> panelList = PanelInfoClient.getPanelInfoList(this, 1);
        ArrayList<CocktailInfo2> visiblePanelList = PanelInfoClient.getPanelInfoList(this, 2);
        for (CocktailInfo2 info : visiblePanelList) {
            info.setVisible(false);
            items.add(new AppItem(info));
        }
        for (CocktailInfo2 info : panelList) {
            if (!visiblePanelList.contains(info)) {
                info.setVisible(false);
                items.add(new AppItem(info));
            }
        }
        return visiblePanelList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For an invalid request only the dialog is shown; no layout, views or loading are set up,
        // and the dialog finishes the activity.
        if (checkIntentValid(getIntent())) {
            return;
        }
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.edge_panel_routine_setting_layout);
        // Must run before initViews, because the adapter keeps the list reference it is given and
        // restoreState may swap in the saved list.
        restoreState(savedInstanceState);
        initViews();
        // Loads panels off the main thread; onPostExecute then applies the incoming params and
        // reveals the list and buttons.
        new LoadAppsTask().execute(new Void[0]);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            enabled = savedInstanceState.getBoolean(KEY_SAVED_ENABLED, true);
            // Restored items keep their checked flags, so after recreate the loading task sees a
            // non-empty list and skips reloading.
            ArrayList<AppItem> savedItems = savedInstanceState.getParcelableArrayList(KEY_SAVED_LIST);
            if (savedItems != null) {
                items = savedItems;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume, so the window is resized again whenever the screen comes back.
        DialogHelper.resizeDialogWindow(getWindow());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_SAVED_ENABLED, enabled);
        // Items are saved with their checked state through AppItem's Parcelable form, so
        // selections survive recreate.
        outState.putParcelableArrayList(KEY_SAVED_LIST, items);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The screen is rebuilt for the new configuration; onSaveInstanceState carries the switch
        // state and selection across it.
        recreate();
    }

    /**
     * Only ever sets checked to true; rows not named in params keep their flag, which is false
     * after a fresh load. Matching is by AppItem.packageName, which holds the panel's class name.
     */
    private void restoreCheckedApps(String[] params) {
        // params still holds the on/off flag at index 0, so that entry is compared as well.
        for (String panelName : params) {
            Iterator<AppItem> it = items.iterator();
            while (it.hasNext()) {
                AppItem item = it.next();
                if (TextUtils.equals(item.packageName, panelName)) {
                    item.checked = true;
                }
            }
        }
    }

    private void initViews() {
        listView = findViewById(R.id.launch_apps_container);
        adapter = new ItemAdapter(getBaseContext(), R.layout.routine_panel_item, items);
        listView.setAdapter(adapter);
        doneButton = findViewById(R.id.btn_done);
        edgeSwitch = findViewById(R.id.routine_edge_panel_switch);
        onOffLayout = findViewById(R.id.layout_edge_panel_onoff);
        edgeSwitch.setOnCheckedChangeListener(this::onEdgeSwitchChanged);

        // First entry of the params is the on/off flag
        String intentParams = getIntent().getStringExtra("intent_params");
        if (intentParams != null && !intentParams.isEmpty()) {
            // Any first entry other than "0" means on, so "1;a;b" and an unknown flag both enable.
            // setChecked calls onEdgeSwitchChanged only if it changes the switch state; that call
            // then updates the text, colours and Done.
            enabled = !TextUtils.equals(intentParams.split(";")[0], "0");
            edgeSwitch.setChecked(enabled);
        }
    }

    /**
     * Decides whether Done may be pressed: always when switched off, otherwise only if at least
     * one row is checked. An empty list with the switch on therefore keeps Done disabled.
     */
    private boolean hasCheckedApp() {
        if (!enabled) {
            return true;
        }
        if (items.isEmpty()) {
            return false;
        }
        for (AppItem item : items) {
            if (item.checked) {
                return true;
            }
        }
        return false;
    }

    private void onCancelClicked(View v) {
        finish();
    }

    private void onEdgeSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // notifyDataSetChanged only schedules a redraw, so rows drawn afterwards read the enabled
        // value set just below and become dimmed or active.
        adapter.notifyDataSetChanged();
        enabled = isChecked;
        if (enabled) {
            edgeSwitch.setText(getText(R.string.settings_on));
            edgeSwitch.setTextColor(getResources().getColor(R.color.settings_panel_on_color));
            onOffLayout.setBackground(getDrawable(R.drawable.rounded_switch_on));
        } else {
            edgeSwitch.setText(getText(R.string.settings_off));
            edgeSwitch.setTextColor(getResources().getColor(R.color.settings_panel_off_color));
            onOffLayout.setBackground(getDrawable(R.drawable.rounded_switch_off));
        }
        doneButton.setEnabled(hasCheckedApp());
    }

    /**
     * With the switch on, the result lists the checked panels; with it off, it sends the off label
     * and params "0" and drops any selection.
     */
    private void onDoneClicked(View v) {
        if (enabled) {
            setResultFromItems();
        } else {
            setResultExtras(getString(R.string.settings_off), "0");
        }
        finish();
    }

    private void onInvalidDialogOk(DialogInterface dialog, int which) {
        // Dismissing here also fires the dismiss listener, which clears the field and finishes
        // too.
        AlertDialog alertDialog = this.dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
            finish();
        }
    }

    private void onInvalidDialogDismissed(DialogInterface dialog) {
        this.dialog = null;
        finish();
    }

    /**
     * Writes "1" followed by each checked name in list order, so two checked rows give
     * "1;nameA;nameB". The label is the on text, " : ", then buildAppLabel's summary of those
     * rows' labels.
     */
    private void setResultFromItems() {
        StringBuilder homeScreenLabels = new StringBuilder();
        homeScreenLabels.append("1");
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            AppItem item = items.get(i);
            if (item.checked) {
                homeScreenLabels.append(";").append(item.packageName);
                labels.add(item.label);
            }
        }
        setResultExtras(getText(R.string.settings_on) + " : " + buildAppLabel(labels), homeScreenLabels.toString());
    }

    private void setResultExtras(String label, String params) {
        Intent result = new Intent();
        result.putExtra("label_params", label);
        result.putExtra("intent_params", params);
        // RESULT_OK is set only here, so cancel, back and the invalid dialog finish without
        // setting a result.
        setResult(RESULT_OK, result);
    }

    /**
     * Called once loading ends: shows the list and hides the progress view. Only now are the row
     * and button listeners attached, so nothing can be toggled or submitted while items are still
     * being filled.
     */
    private void showContent() {
        listView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(itemClickListener);
        SemPlatformUtils.setGoToTopEnabled(listView, true, 0);
        findViewById(R.id.apps_load_progress).setVisibility(View.GONE);
        SemPlatformUtils.setButtonShapeEnabled(doneButton, true);
        TextSizeUtils.applyScaledTextSize(doneButton);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setEnabled(hasCheckedApp());
        doneButton.setOnClickListener(doneClickListener);
        findViewById(R.id.divider).setVisibility(View.VISIBLE);
        TextView cancel = findViewById(R.id.btn_cancel);
        SemPlatformUtils.setButtonShapeEnabled(cancel, true);
        TextSizeUtils.applyScaledTextSize(cancel);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(view -> onCancelClicked(view));
    }

    /**
     * Toggles a row while keeping between one and ten rows checked, and does nothing while the
     * switch is off.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!enabled) {
                return;
            }
            CheckBox checkBox = view.findViewById(R.id.iconview_checkbox);
            AppItem clickedItem = ((ViewHolder) view.getTag()).item;
            // Refuses to uncheck the last checked row; getView also dims that row so it looks
            // locked.
            if (adapter.countChecked() <= 1 && clickedItem.checked) {
                Log.i(TAG, "setCalvoVoChecked : checked count is 1 or less");
                return;
            }
            if (clickedItem.checked) {
                checkBox.setChecked(false);
                clickedItem.checked = false;
            } else {
                checkBox.setChecked(true);
                clickedItem.checked = true;
            }
            // The limit is checked after toggling. With ten rows already checked, checking another
            // makes eleven, so it is reverted and a toast shows the limit of 10.
            if (clickedItem.checked && adapter.countChecked() > 10) {
                showToast(getResources().getQuantityString(R.plurals.panel_count, 10, 10));
                checkBox.setChecked(false);
                clickedItem.checked = false;
            }
            doneButton.setEnabled(hasCheckedApp());
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Checks the panels in list. For each one, any item with the same name is removed and replaced
     * by a new checked AppItem built from that info, and all replacements go to the front in list
     * order. A null list, as when the reload was skipped, changes nothing.
     */
    private void mergeAppList(ArrayList<CocktailInfo2> list) {
        if (list != null && items != null) {
            ArrayList<AppItem> mergedItems = new ArrayList<>();
            for (CocktailInfo2 info : list) {
                Iterator<AppItem> it = items.iterator();
                while (it.hasNext()) {
                    AppItem item = it.next();
                    if (TextUtils.equals(item.packageName, info.getClassName())) {
                        info.setVisible(true);
                        mergedItems.add(new AppItem(info));
                        it.remove();
                    }
                }
            }
            items.addAll(0, mergedItems);
        }
    }

    /**
     * Runs on the main thread after loading. With no params, or with only a flag such as "1", the
     * panels in visiblePanels are checked; with names after the flag, those names are checked
     * instead and the list keeps its loaded order.
     */
    protected void onAppsLoaded(ArrayList<CocktailInfo2> visiblePanels) {
        String intentParams = getIntent().getStringExtra("intent_params");
        if (intentParams == null || intentParams.isEmpty()) {
            mergeAppList(visiblePanels);
            return;
        }
        String[] paramArray = intentParams.split(";");
        enabled = !TextUtils.equals(paramArray[0], "0");
        edgeSwitch.setChecked(enabled);
        if (paramArray.length > 1) {
            restoreCheckedApps(paramArray);
        } else {
            mergeAppList(visiblePanels);
        }
    }

    private void showInvalidDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(getString(R.string.routine_invalid_dialog_title)).setMessage(message);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> onInvalidDialogOk(dialog, which));
        builder.setOnDismissListener(dialog -> onInvalidDialogDismissed(dialog));
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Stored as each row's tag so the click listener can reach the row's AppItem.
     */
    static class ViewHolder {
        CheckBox checkBox;
        TextView labelView;
        AppItem item;
    }

    class ItemAdapter extends ArrayAdapter<AppItem> {
        int layoutRes;
        /**
         * Same list object as the activity's items field, so in-place changes appear here;
         * getCount and getItem read it directly.
         */
        private ArrayList<AppItem> items;

        public ItemAdapter(Context context, int resource, ArrayList<AppItem> items) {
            super(context, resource, items);
            layoutRes = resource;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public AppItem getItem(int position) {
            return items.get(position);
        }

        /**
         * Counts over the whole list, not only the visible rows, and getView calls it for every
         * row it draws.
         */
        public int countChecked() {
            int count = 0;
            for (AppItem item : items) {
                if (item.checked) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
                holder = new ViewHolder();
                holder.labelView = convertView.findViewById(R.id.label);
                holder.checkBox = convertView.findViewById(R.id.iconview_checkbox);
                TextSizeUtils.applyScaledTextSize(holder.labelView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.item = getItem(position);
            AppItem item = holder.item;
            if (item != null) {
                TextView labelView = holder.labelView;
                if (labelView != null) {
                    labelView.setText(item.label);
                }
                CheckBox checkBox = holder.checkBox;
                if (checkBox != null) {
                    checkBox.setChecked(holder.item.checked);
                }

                // The only checked row is dimmed so it looks locked; other rows follow the switch
                // and are dimmed and disabled when it is off.
                if (countChecked() <= 1 && holder.item.checked) {
                    disableRow(holder);
                } else {
                    if (enabled) {
                        enableRow(holder);
                    } else {
                        disableRow(holder);
                    }
                }
            }
            return convertView;
        }

        private void disableRow(ViewHolder holder) {
            if (holder.checkBox != null && holder.labelView != null) {
                holder.checkBox.setEnabled(false);
                holder.checkBox.setAlpha(0.4f);
                holder.labelView.setAlpha(0.4f);
            }
        }

        private void enableRow(ViewHolder holder) {
            if (holder.checkBox != null && holder.labelView != null) {
                holder.checkBox.setEnabled(true);
                holder.checkBox.setAlpha(1.0f);
                holder.labelView.setAlpha(1.0f);
            }
        }
    }

    /**
     * Parcelable copy of a panel's names, label and checked state. The constructor stores the
     * info's class name in packageName and its package name in component; matching elsewhere uses
     * packageName.
     */
    public static class AppItem implements Parcelable {
        public static final Parcelable.Creator<AppItem> CREATOR = new Parcelable.Creator<AppItem>() {
            @Override
            public AppItem createFromParcel(Parcel source) {
                return new AppItem(source);
            }

            @Override
            public AppItem[] newArray(int size) {
                return new AppItem[size];
            }
        };
        public boolean checked;
        public String component;
        public String label;
        public String packageName;

        public AppItem(CocktailInfo2 info) {
            packageName = info.getClassName();
            component = info.getPackageName();
            label = info.getLabel();
            // checked starts as the info's visible flag, which loadApps and mergeAppList set just
            // before building the item.
            checked = info.isVisible();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor below; checked
            // travels as one byte, 1 or 0.
            dest.writeString(packageName);
            dest.writeString(component);
            dest.writeString(label);
            dest.writeByte((byte) (checked ? 1 : 0));
        }

        protected AppItem(Parcel in) {
            packageName = in.readString();
            component = in.readString();
            label = in.readString();
            checked = in.readByte() != 0;
        }
    }

    /**
     * Loads panel info off the main thread and hands the result to onAppsLoaded on the main
     * thread.
     */
    private class LoadAppsTask extends AsyncTask<Void, Void, ArrayList<CocktailInfo2>> {

        @Override
        protected ArrayList<CocktailInfo2> doInBackground(Void... params) {
            // A non-empty list means state was restored, so loading is skipped and null is
            // returned; mergeAppList ignores null.
            if (items.isEmpty()) {
                return loadApps();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<CocktailInfo2> result) {
            super.onPostExecute(result);
            onAppsLoaded(result);
            // showContent runs after onAppsLoaded, so listeners are attached only after the
            // checked states are set.
            showContent();
        }
    }

    /**
     * Field initialisers run at construction, so this is set before showContent attaches it.
     */
    private final View.OnClickListener doneClickListener = view -> onDoneClicked(view);
}

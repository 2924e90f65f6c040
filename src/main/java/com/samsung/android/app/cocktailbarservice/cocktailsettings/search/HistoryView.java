/*
 * Shows recent search words as removable chips with a clear-all button, or an empty-state view
 * when there are none. updateHistory switches between the two and rebuilds the chips. Each chip
 * keeps its own SearchWord. Taps on a chip, its close icon or clear-all go to the HistoryListener
 * and are then logged as events. With no listener set, taps do nothing and nothing is logged.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.samsung.android.app.cocktailbarservice.R;

import device.compat.SemPlatformUtils;

import java.util.ArrayList;
import java.util.List;

import app.brilalin.client.EventLogClient;

import app.search.SearchWord;

public class HistoryView extends LinearLayout {

    public interface HistoryListener {
        void onHistoryRemoved(SearchWord searchWord);

        void onClearAll();

        void onHistorySelected(String word);
    }

    private ViewGroup historyContainer;
    private ScrollView noRecentSearchesView;
    private ChipGroup chipGroup;
    private HistoryListener listener;

    public HistoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflates into this layout itself, so the container, chip group and button become
        // children of this view.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.history_layout, this);
        historyContainer = rootView.findViewById(R.id.history_container);
        noRecentSearchesView = rootView.findViewById(R.id.no_recent_searches);
        chipGroup = rootView.findViewById(R.id.chip_group);
        ViewGroup clearAllBtn = rootView.findViewById(R.id.chip_clear_all);
        clearAllBtn.setOnClickListener((v) -> {
            onClearAllClicked(v);
        });

        // The button-shape setting is read once here, at inflation time.
        boolean isEnabled = SemPlatformUtils.isButtonShapeEnabled(getResources().getConfiguration());
        TextView clearAllTextView = clearAllBtn.findViewById(R.id.clear_all_tv);
        SemPlatformUtils.setButtonShapeEnabled(clearAllTextView, isEnabled);
    }

    private void onClearAllClicked(View v) {
        if (listener != null) {
            listener.onClearAll();
            EventLogClient.sendEventLog(getContext(), "115", "1129");
        }
    }

    private void onHistoryChipClicked(SearchWord searchWord, View v) {
        if (listener != null) {
            // Selection passes only the word text, while removal passes the whole SearchWord.
            listener.onHistorySelected(searchWord.getWord());
            EventLogClient.sendEventLog(getContext(), "115", "1114");
        }
    }

    private void onHistoryCloseClicked(SearchWord searchWord, View v) {
        if (listener != null) {
            listener.onHistoryRemoved(searchWord);
            EventLogClient.sendEventLog(getContext(), "115", "1128");
        }
    }

    private void populateChips(List<SearchWord> words) {
        chipGroup.removeAllViews();
        ((HorizontalScrollView) chipGroup.getParent()).scrollTo(0, 0);
        for (SearchWord word : words) {
            Chip chip = (Chip) LayoutInflater.from(getContext()).inflate(
                    R.layout.search_chip_layout, chipGroup, false);
            chip.setText(word.getWord());
            chip.setChipIconVisible(false);
            // Each lambda captures its own word, so a chip's callbacks always refer to the entry
            // it was built from.
            chip.setOnClickListener((v) -> {
                onHistoryChipClicked(word, v);
            });
            chip.setOnCloseIconClickListener((v) -> {
                onHistoryCloseClicked(word, v);
            });
            chipGroup.addView(chip);
        }
    }

    public void updateHistory(ArrayList<SearchWord> words) {
        // words must not be null; an empty list hides the chip container and still clears the old
        // chips.
        if (words.size() == 0) {
            historyContainer.setVisibility(View.GONE);
            noRecentSearchesView.setVisibility(View.VISIBLE);
        } else {
            historyContainer.setVisibility(View.VISIBLE);
            noRecentSearchesView.setVisibility(View.GONE);
        }
        populateChips(words);
    }

    public void setListener(HistoryListener listener) {
        this.listener = listener;
    }

}

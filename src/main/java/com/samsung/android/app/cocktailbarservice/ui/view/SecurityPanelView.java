package com.samsung.android.app.cocktailbarservice.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.cocktailbar.Cocktail;

import brilalin.util.CocktailHelper;

/**
 * Cover shown instead of a panel's content while the keyguard is locked: the panel's icon and
 * label with a hint to unlock.
 */
public class SecurityPanelView extends FrameLayout {
    private final TextView textView;
    private Cocktail cocktail;

    public SecurityPanelView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.security_panel_padding));
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setCocktail(Cocktail cocktail) {
        this.cocktail = cocktail;
        refresh();
    }

    /**
     * Reloads the texts, colour and icon, e.g. after a locale or theme change.
     */
    public void refresh() {
        Context context = getContext();
        textView.setTextColor(context.getColor(R.color.security_panel_text));
        textView.setText(CocktailHelper.getCocktailLabel(context, cocktail) + "\n"
                + context.getString(R.string.security_panel_hint));
        textView.setCompoundDrawablesWithIntrinsicBounds(null, CocktailHelper.getProviderIcon(context, cocktail), null, null);
    }
}

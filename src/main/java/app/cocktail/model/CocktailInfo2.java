/*
 * Carries one cocktail's provider data, taken from a Cocktail or read back from a Parcel, together
 * with mutable panel state: visibility, focus and position. The Context constructor also resolves
 * the display label through CocktailHelper and asks the provider manager whether the provider's
 * package is a system app. The Parcel constructor and writeToParcel must handle the same fields in
 * the same order. For equals and hashCode, identity is the provider's class name alone.
 */
package app.cocktail.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.cocktailbar.Cocktail;

import brilalin.util.CocktailHelper;

import device.compat.UserHandleUtils;

import java.util.Objects;

import provider.CocktailProviderManager;

public class CocktailInfo2 implements Parcelable {
    private final int cocktailId;
    private final ComponentName provider;
    private final int uid;
    private final int userId;
    private final String label;
    private final ComponentName configure;
    private final boolean labelHidden;
    private final int width;

    private final int previewImage;
    private final boolean cscPreviewImage;

    /**
     * Stays -1 until setPosition is called.
     */
    private int position;

    private boolean visible;
    private boolean focused;

    private final boolean systemApp;

    /**
     * A null provider is accepted, and the label lookup and system check then get a null package
     * name. New instances start hidden, unfocused and at position -1.
     */
    public CocktailInfo2(final Context context, final Cocktail cocktail) {
        this.cocktailId = cocktail.getCocktailId();
        this.provider = cocktail.getProvider();

        this.userId = UserHandleUtils.getUserIdOf(cocktail.getUid());
        this.previewImage = cocktail.getProviderInfo().previewImage;
        this.cscPreviewImage = cocktail.getProviderInfo().cscPreviewImage;

        this.uid = cocktail.getUid();
        this.label = CocktailHelper.getProviderLabel(
                context,
                cocktail.getProviderInfo().label,
                provider == null ? null : provider.getPackageName(),
                userId);
        this.configure = cocktail.getProviderInfo().configure;
        this.systemApp = isSystemPackage(provider != null ? provider.getPackageName() : null, userId);
        this.width = cocktail.getProviderInfo().cocktailWidth;
        this.labelHidden = cocktail.getProviderInfo().labelHide;

        this.visible = false;
        this.focused = false;
        this.position = -1;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must go in the same
     * place in both, or later values are read from the wrong offsets.
     */
    public CocktailInfo2(Parcel in) {
        cocktailId = in.readInt();
        provider = in.readParcelable(ComponentName.class.getClassLoader());
        userId = in.readInt();
        previewImage = in.readInt();
        cscPreviewImage = in.readBoolean();
        uid = in.readInt();
        label = in.readString();
        configure = in.readParcelable(ComponentName.class.getClassLoader());
        systemApp = in.readBoolean();
        width = in.readInt();

        visible = in.readBoolean();
        focused = in.readBoolean();
        position = in.readInt();
        labelHidden = in.readBoolean();
    }

    /**
     * Counts both preinstalled system apps and updated system apps; if no ApplicationInfo is
     * found, the result is false.
     */
    private boolean isSystemPackage(String packageName, int userId) {
        ApplicationInfo appInfo = CocktailProviderManager.getInstance().getApplicationInfo(packageName, 0L, userId);
        return (appInfo != null) && ((appInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0);
    }

    public static final Creator<CocktailInfo2> CREATOR = new Creator<CocktailInfo2>() {
        @Override
        public CocktailInfo2 createFromParcel(Parcel source) {
            return new CocktailInfo2(source);
        }

        @Override
        public CocktailInfo2[] newArray(int size) {
            return new CocktailInfo2[size];
        }
    };

    /**
     * Hashes the class name, or the id when the provider is null; equal infos always have non-null
     * providers with the same class name, so they hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(provider == null ? cocktailId : provider.getClassName());
    }

    /**
     * Two infos match when their providers' class names match, whatever their ids, users or
     * labels; an info whose provider is null equals no object.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CocktailInfo2)) {
            return false;
        }

        ComponentName otherProvider = ((CocktailInfo2) obj).getProvider();
        if (provider == null || otherProvider == null) {
            return false;
        }
        return provider.getClassName().equals(otherProvider.getClassName());
    }


    /**
     * Provider and configure go through writeParcelable, so null ComponentNames come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cocktailId);
        dest.writeParcelable(provider, flags);
        dest.writeInt(userId);
        dest.writeInt(previewImage);
        dest.writeBoolean(cscPreviewImage);
        dest.writeInt(uid);
        dest.writeString(label);
        dest.writeParcelable(configure, flags);
        dest.writeBoolean(systemApp);
        dest.writeInt(width);
        dest.writeBoolean(visible);
        dest.writeBoolean(focused);
        dest.writeInt(position);
        dest.writeBoolean(labelHidden);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns an empty string rather than null when there is no provider, as getPackageName does.
     */
    public String getClassName() {
        return (provider == null) ? "" : provider.getClassName();
    }

    public int getCocktailId() {
        return cocktailId;
    }

    public int getWidth() {
        return width;
    }

    public ComponentName getConfigure() {
        return configure;
    }

    public String getLabel() {
        return label;
    }

    public boolean isLabelHidden() {
        return labelHidden;
    }

    public String getPackageName() {
        return (provider == null) ? "" : provider.getPackageName();
    }

    public int getPreviewImage() {
        return previewImage;
    }

    public int getPosition() {
        return position;
    }

    public ComponentName getProvider() {
        return provider;
    }

    public int getUid() {
        return uid;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isCscPreviewImage() {
        return cscPreviewImage;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

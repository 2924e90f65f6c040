package app.accountupdate;

import android.content.Intent;
import android.net.Uri;

import app.icon.ImageSource;
import app.icon.UriLoaderIcon;

/**
 * One store entry of a search result: name, image, size, rating, the package (title), price text (version) and the
 * intent that opens its store page
 */
public class UpdateInfo {
	private final String name;
	private final String imageUrl;
	private final String size;
	private final float score;
	private String title;
	private boolean mandatory;
	private String description;
	private String notes;
	private String version;
	private Intent intent;

	public UpdateInfo(String name, String imageUrl, String size, float score) {
		this.name = name;
		this.imageUrl = imageUrl;
		this.size = size;
		this.score = score;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public float getScore() {
		return score;
	}

	/**
	 * @return the store app id, which is the package name
	 */
	public String getPackageName() {
		return title;
	}

	/**
	 * @return the loader of the entry's image
	 */
	public ImageSource createTarget() {
		return new UriLoaderIcon(Uri.parse(imageUrl == null ? "" : imageUrl));
	}
}

/*
 * Sets a WebView's mixed-content mode. setMixedContentMode exists only from API 21, so callers
 * must check the level before calling.
 */
package compat;

import android.webkit.WebSettings;

/** WebView settings that exist from API 21. */
public final class WebSettingsHelper {
	private WebSettingsHelper() {
	}

	/** Lets the pages load their http parts as well. */
	public static void setWebSettings(WebSettings settings) {
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
	}
}

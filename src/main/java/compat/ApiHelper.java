/*
 * Static one-call wrappers around platform APIs: a Downloads collection URI, two window-insets
 * builder setters and RecyclerView attribute saving. Each forwards its arguments unchanged and
 * keeps no state.
 */
package compat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ApiHelper {
   
	public static Uri getDownloadsUri() {
		// Builds the collection URI for the primary external volume only, so downloads on other
		// volumes fall outside it.
		Uri primaryUri = MediaStore.Downloads.getContentUri("external_primary");
		return primaryUri;
	  }

	  public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets systemBarInsets) {
		  builder.setSystemWindowInsets(systemBarInsets);
	  }

	  public static void saveAttributeData(RecyclerView view, Context context, int[] attrs, AttributeSet attributeSet, TypedArray styleArray, int defStyleAttr) {
		  // Passes 0 as the default style resource, so only defStyleAttr supplies default styling.
		  view.saveAttributeDataForStyleable(context, attrs, attributeSet, styleArray, defStyleAttr, 0);
	  }

	  public static void setStableInsets(WindowInsets.Builder builder, Insets stableBarInsets) {
		  builder.setStableInsets(stableBarInsets);
	  }
}

/*
 * Thin static wrappers that each forward one framework call: a media-location permission check,
 * obtaining and configuring a StaticLayout.Builder, and setting gravity and size on a
 * LayerDrawable layer. The builder setters change the builder passed in and return nothing, so
 * callers keep their own reference and call build themselves.
 */
package compat;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;

public abstract class TextLayoutHelper {
	  public static int checkMediaLocationPermission(Context context) {
	      // Returns the permission result code for the calling context.
	      return context.checkSelfPermission("android.permission.ACCESS_MEDIA_LOCATION");
	  }

	  public static StaticLayout.Builder obtainStaticLayoutBuilder(CharSequence text, int width, TextPaint paint, int breakWidth) {
		  // The text span runs from index 0 to width, so the argument named width acts as the end
		  // index into text, while breakWidth is the layout width.
		  StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, width, paint, breakWidth);
	      return builder;
	  }

	  public static void setLayerGravityCenter(LayerDrawable drawable) {
		  // Index 1 is the second layer, so the first layer is left unchanged.
		  drawable.setLayerGravity(1, Gravity.CENTER);
	  }

	  public static void setLayerSize(LayerDrawable drawable, int widthSize,int heightSize) {
		  // Resizes layer index 1 only, which is the same layer that setLayerGravityCenter
		  // centres.
		  drawable.setLayerSize(1, widthSize, heightSize);
	  }

	  public static void setLineSpacing(StaticLayout.Builder builder, float add, float mult) {
		  // add is extra spacing added to each line and mult scales the line height.
		  builder.setLineSpacing(add, mult);
	  }

	  public static void setMaxLines(StaticLayout.Builder builder, int maxLines) {
		  builder.setMaxLines(maxLines);
	  }

	  public static void setAlignment(StaticLayout.Builder builder, Layout.Alignment alignment) {
		  builder.setAlignment(alignment);
	  }

	  public static void setTextDirection(StaticLayout.Builder builder, TextDirectionHeuristic textDir) {
		  builder.setTextDirection(textDir);
	  }

	  public static void setEllipsize(StaticLayout.Builder builder, TextUtils.TruncateAt ellipsize) {
		  builder.setEllipsize(ellipsize);
	  }

	  public static void setIncludePad(StaticLayout.Builder builder, boolean includePad) {
		  builder.setIncludePad(includePad);
	  }

	  public static void setHyphenationFrequency(StaticLayout.Builder builder, int hyphenationFrequency) {
		  builder.setHyphenationFrequency(hyphenationFrequency);
	  }
}

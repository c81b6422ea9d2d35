/*
 * Static pass-through helpers for completing futures, the ICU UTC time zone, the hand pointer icon
 * and the first entry of a locale list. Each forwards to a single framework call and keeps no
 * state.
 */
package compat;

import android.content.Context;
import android.icu.util.TimeZone;
import android.os.LocaleList;
import android.view.PointerIcon;

import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;

public abstract class FrameworkHelper {
	  public static void completeFutureExceptionally(CompletableFuture future, Throwable throwable) {
		  // This has effect only if the future is not already done; its boolean result is
		  // discarded.
		  future.completeExceptionally(throwable);
	  }

	  public static void completeFutureWithCancellation(CompletableFuture future, CancellationException cancellationException) {
		  // Completes the future with the given CancellationException instead of calling cancel,
		  // so that exception instance is the one recorded.
		  future.completeExceptionally(cancellationException);
	  }

	  public static TimeZone getUtcTimeZone() {
	      final var timeZone = TimeZone.getTimeZone("UTC");
	      return timeZone;
	  }

	  public static PointerIcon getSystemPointerIcon(Context context) {
	      // The TYPE_HAND system icon is resolved against the given context.
	      return PointerIcon.getSystemIcon(context, PointerIcon.TYPE_HAND);
	  }

	  public static Locale getFirstLocale(LocaleList localeList) {
	      // Index 0 is the highest-priority locale in the list.
	      return localeList.get(0);
	  }

	  public static void completeFuture(CompletableFuture future, Object result) {
		  future.complete(result);
	  }
}

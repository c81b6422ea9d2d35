/*
 * Resolves names and dates for media URIs and registers a job that reacts to media changes. File
 * URIs are answered from the path alone. Other URIs go through ContentResolver queries, and each
 * cursor is closed with closeFinally on both the normal path and the rethrow path.
 * getDateTakenSeconds tries three sources in turn: the datetaken column, the EXIF DateTime tag and
 * the last_modified column. scheduleMediaContentJob builds its JobInfo once into a shared static
 * field and schedules that same object on every call.
 */
package compat;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import me.mtel.disk.service.MediaContentJob;
import model.MediaItem;
import prefs.AppPreferences;

public abstract class MediaHelper {
	  /**
	   * Returns null when the cursor is null, no row exists or reading fails. A file URI returns
	   * before any query: named by its last segment, with no MIME type, or null with no segment.
	   */
	  public static MediaItem queryMediaItem(Context context, Uri uri) {
	      Intrinsics.checkNotNullParameter(context, "context");
	      MediaItem mediaItem = null;
	      if (Intrinsics.areEqual(uri.getScheme(), "file")) {
	          String lastPathSegment = uri.getLastPathSegment();
	          if (lastPathSegment == null) {
	              return null;
	          }

	          return new MediaItem(uri.toString(), lastPathSegment, null);
	      }

	      // The projection order fixes the column indexes: 0 is the display name and 1 is the MIME
	      // type.
	      Cursor cursor = context.getContentResolver().query(uri, new String[]{"_display_name", "mime_type"}, (String)null, (String[])null, (String)null);
	      if (cursor != null) {
	    	 try {
	    		 if (cursor.moveToFirst()) {
	    			 String fileName = cursor.getString(0);
	    			 // no display name: fall back to a timestamp
	    			 if (fileName == null)
	    				 fileName = (new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())).format(
	                                 new Date());

	    			 String uriString = uri.toString();
	    			 mediaItem = new MediaItem(uriString, fileName, cursor.getString(1));
	    		 }
	    	 } catch (Exception e) {
	    		 // Any Exception while reading the row yields null, and the cursor is still closed
	    		 // below.
	    		 mediaItem = null;
	    	 } catch (Throwable e) {
	    		 // A Throwable that is not an Exception closes the cursor here and propagates,
	    		 // skipping the close below.
	    		 CloseableKt.closeFinally(cursor, e);
	    		 throw e;
	    	 }
	      }

	      // closeFinally accepts a null cursor, so this line runs whether or not the query
	      // returned one.
	      CloseableKt.closeFinally(cursor, null);
	      return mediaItem;
	  }

	  // datetaken and last_modified are read in milliseconds; the result is in seconds
	  public static Long getDateTakenSeconds(ContentResolver resolver, Uri uri) {
		  Number takenSecond;
		  Cursor cursor = resolver.query(uri, new String[]{"datetaken"}, (String)null, (String[])null, (String)null);
		  if (cursor != null) {
			  try {
				  if (cursor.moveToFirst()) {
					  long time = cursor.getLong(0);
					  // Zero counts as missing. Integer division drops the remainder, so
					  // 1700000000123 ms becomes 1700000000 s.
					  takenSecond = time != 0L ? time / 1000 : null;
				  } else {
					  takenSecond = null;
				  }
			  } catch (Exception e) {
				  takenSecond = null;
			  } catch (Throwable e) {
				  CloseableKt.closeFinally(cursor, e);
				  throw e;
			  }
		  } else {
			  takenSecond = null;
		  }

		  CloseableKt.closeFinally(cursor, null);
		  long dateTaken;
		  if (takenSecond == null) {
			  if (Build.VERSION.SDK_INT >= 24) {
				  // Reading from a stream requires the InputStream ExifInterface constructor,
				  // which is only available from API 24.
				  try (InputStream inputStream = resolver.openInputStream(uri)) {
					  if (inputStream == null) {
						  // A null stream or a missing DateTime tag returns null at once, without
						  // trying last_modified.
						  return null;
					  }
					  String dateTime = new ExifInterface(inputStream).getAttribute("DateTime");
					  if (dateTime == null) {
						  return null;
					  }
					  // Parsed in the default time zone, so 2020:01:02 03:04:05 is read as that
					  // local time and then divided down to seconds.
					  Date date = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse(dateTime);
					  return date != null ? Long.valueOf(date.getTime() / 1000) : null;
				  } catch (Exception e) {
					  // unreadable EXIF: fall back to last_modified below
				  }
			  }

			  // Below API 19, no last_modified lookup is made.
			  if (Build.VERSION.SDK_INT < 19) {
				  return null;
			  }

			  Cursor modifiedCursor = resolver.query(uri, new String[]{"last_modified"}, (String)null, (String[])null, (String)null);
			  Number modifiedSecond;
			  if (modifiedCursor != null) {
				 try {
					 if (modifiedCursor.moveToFirst()) {
						 long time = modifiedCursor.getLong(0);
						 // Uses the same rule as datetaken: zero means missing, and milliseconds
						 // are divided down to seconds.
						 modifiedSecond = time != 0L ? time / 1000 : null;
					 } else {
						 modifiedSecond = null;
					 }
				 } catch (Exception e) {
					 modifiedSecond = null;
				 } catch (Throwable e) {
					 CloseableKt.closeFinally(modifiedCursor, e);
					 throw e;
				 }
		     } else {
				 modifiedSecond = null;
			 }

		    CloseableKt.closeFinally(modifiedCursor, null);
		    if (modifiedSecond == null) {
		    	return null;
		    }
		    dateTaken = modifiedSecond.longValue();
		  } else {
			  dateTaken = takenSecond.longValue();
		  }

		  return dateTaken;
	   }

	   public static String getFileName(Context context, Uri uri) {
		  String fileName;
	      Intrinsics.checkNotNullParameter(uri, "uri");
	      if (Intrinsics.areEqual(uri.getScheme(), "file")) {
	    	  // For file URIs, the last path segment is returned as is, and it may be null.
	    	  fileName = uri.getLastPathSegment();
	      } else {
	    	  Cursor cursor = context.getContentResolver().query(uri, new String[]{"_display_name"}, (String)null, (String[])null, (String)null);
	    	  if (cursor != null) {
	    		  fileName = null;
	    		  try {
	    			  if (cursor.moveToFirst()) {
	    				  fileName = cursor.getString(0);
	    			  }
	    		  } catch (Exception e) {
	    			  fileName = null;
	    		  } catch (Throwable e) {
	    			  CloseableKt.closeFinally(cursor, e);
	    			  throw e;
	    		  }
	    	  } else {
	    		  fileName = null;
	    	  }
	         
	    	  CloseableKt.closeFinally(cursor, null);
	    	  // A missing cursor, no row, a null column or a read error all fall back to parsing
	    	  // the URI itself.
	    	  if (fileName == null) {
	    		  fileName = uri.getLastPathSegment();
	    		  // Throws when the URI has no last path segment.
	    		  Intrinsics.checkNotNull(fileName);
	    		  // drop the "primary:" volume prefix before taking the last segment
	    		  if (fileName.startsWith("primary:")) {
	    			  // Cutting 8 characters drops the prefix. For example, primary:Download/a.jpg
	    			  // becomes Download/a.jpg, whose last segment is a.jpg.
	    			  fileName = 	Uri.parse(fileName.substring(8)).getLastPathSegment();
	    		  }
	    	  }
	      }

	      return fileName;
	  }

	  public static void scheduleMediaContentJob(Context context) {
	      Intrinsics.checkNotNullParameter(context, "context");
	      // The JobInfo is built only on the first call. A later change to syncPhotoOnly does not
	      // change the trigger URIs already stored.
	      if (MediaContentJob.jobInfo == null) {
	    	  // Uses job id 10001, and scheduling again with the same id replaces the pending job.
	    	  JobInfo.Builder builder = new JobInfo.Builder(10001, new ComponentName(context, MediaContentJob.class));
	         // Flag 1 is FLAG_NOTIFY_FOR_DESCENDANTS, so changes under each collection also
	         // trigger the job.
	         builder.addTriggerContentUri(new JobInfo.TriggerContentUri(MediaStore.Images.Media.INTERNAL_CONTENT_URI, 1));
	         builder.addTriggerContentUri(new JobInfo.TriggerContentUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
	         SharedPreferences preferences = AppPreferences.sharedPreferences;
	         if (preferences == null) {
	            // AppPreferences must be initialized before this call, or this throws an
	            // uninitialized-property exception.
	            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
	            throw null;
	         } else {
	            // The video collections are watched only when syncPhotoOnly is false, and that
	            // preference defaults to true.
	            if (!preferences.getBoolean("syncPhotoOnly", true)) {
	               builder.addTriggerContentUri(new JobInfo.TriggerContentUri(MediaStore.Video.Media.INTERNAL_CONTENT_URI, 1));
	                builder.addTriggerContentUri(new JobInfo.TriggerContentUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1));
	            }

	            // The job runs 100 ms after the latest change, and no later than 3000 ms after the
	            // first change, so a burst of changes becomes one run.
	            builder.setTriggerContentUpdateDelay(100L);
	            builder.setTriggerContentMaxDelay(3000L);
	            MediaContentJob.jobInfo = builder.build();
	         }
	      }

	      JobScheduler scheduler = context.getSystemService(JobScheduler.class);
	      // Without a JobScheduler service, nothing is scheduled and no error is raised.
	      if (scheduler != null) {
	         JobInfo jobInfo = MediaContentJob.jobInfo;
	         Intrinsics.checkNotNull(jobInfo);
	         scheduler.schedule(jobInfo);
	      }
	   }
}

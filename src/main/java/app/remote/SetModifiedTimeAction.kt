/*
 * Sends a modified time for a path to the remote API; any failure, such as a missing phoneNumber
 * preference or a short path, comes back inside the Result.
 */
package app.remote

import prefs.AppPreferences
import me.mtel.disk.domain.request.SetModifiedTimeRequest

suspend fun setModifiedTimeAction(path: String, value: Long) =
	runCatching {
		val phoneNumber = AppPreferences.sharedPreferences.getString("phoneNumber", null)!!
		// With a 10-character phone number, the first 20 characters are dropped.
		val relativePath = path.substring(phoneNumber.length + 9 + 1)
		val request = SetModifiedTimeRequest(relativePath, value)
		ApiClient.api.setModifiedTime(request)
	}

/*
 * Fills the account screen: reads the stored phone number from the shared preferences, reformats
 * it into spaced groups for display, and wires the logout, FAQ and disk rows to click listeners.
 * Views are found through findCachedView, which keeps found views in viewCache until onDestroyView
 * empties it, so repeated lookups within one view lifetime return the same instances.
 */
package app.files;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;
import me.mtel.disk.R;
import prefs.AppPreferences;

public final class AccountFragment extends Fragment {

    public AccountFragment() {
        // The androidx Fragment constructor inflates this layout as the fragment's view, so
        // onViewCreated can look up its rows by id.
        super(R.layout.fragment_my_account);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        final TextView userPhone = (TextView) findCachedView(R.id.my_account_user_phone);
        // Set user phone
        SharedPreferences preferences = AppPreferences.sharedPreferences;
        // AppPreferences must be initialized before this view is built, or Kotlin's
        // uninitialized-property exception is thrown here.
        if (preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
            throw null;
        }
        // Null when the key was never stored, which leaves the phone text empty.
        String phoneNumber = preferences.getString("phoneNumber", null);
        String formattedPhone;
        if (phoneNumber != null) {
            StringBuilder phoneBuilder = new StringBuilder(phoneNumber.length());
            phoneBuilder.append("0");
            // Skip the leading zero, or the first three characters otherwise
            int start;
            if (phoneNumber.startsWith("0")) {
                start = 1;
            } else {
                start = 3;
            }
            int length = phoneNumber.length();
            for (int i = start; i < length; i++) {
                phoneBuilder.append(phoneNumber.charAt(i));
                // A space follows the second and fifth copied characters. Example: "99912345678"
                // skips three characters, copies "12", a space, "345", a space, then "678", giving
                // "012 345 678". A number no longer than the skipped prefix yields just "0".
                if (i == start + 1 || i == start + 4) {
                    phoneBuilder.append(" ");
                }
            }
            formattedPhone = phoneBuilder.toString();
        } else {
            formattedPhone = null;
        }
        userPhone.setText(formattedPhone);
        // Set listener for logout action
        final int logoutId = R.id.my_account_logout;
        final TextView logout = (TextView) findCachedView(logoutId);
        logout.setOnClickListener(new LogoutClickListener());
        // Set listeners for faq and disk actions
        ((TextView) findCachedView(R.id.my_account_faq)).setOnClickListener(new NavClickListener(this, 0));
        ((TextView) findCachedView(R.id.my_account_disc_expand)).setOnClickListener(new NavClickListener(this, 1));
    }

    /**
     * Maps boxed view ids to views found under getView(); entries are valid only while the current
     * view hierarchy exists.
     */
    public final LinkedHashMap viewCache = new LinkedHashMap();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCache.clear();
    }

    /**
     * Same rules as MediaListFragment.findCachedView: null when the view is null or the id is absent, and
     * only hits are cached.
     */
    public final View findCachedView(final int id) {
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    viewCache.put(id, view);
                } else {
                    view = null;
                }
            } else {
                view = null;
            }
        }
        return view;
    }
}

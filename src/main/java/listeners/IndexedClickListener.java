/*
 * One listener class serves several buttons, which it tells apart by the index given at
 * construction. onClick checks that index, and any index other than 3 does nothing.
 */
package listeners;

import android.view.View;

import me.mtel.disk.ui.IptvActivity;

/** A click listener chosen by index: 3 is the IPTV screen's button, which asks for a code. */
public final class IndexedClickListener implements View.OnClickListener {
    public final int index;
    public final IptvActivity activity;

    public IndexedClickListener(int index, IptvActivity activity) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (index == 3) {
            activity.startCodeCreation();
        }
    }
}

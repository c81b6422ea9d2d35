/*
 * Click handler shared by the account screen's FAQ and disk rows: index 0 opens HelpActivity, and
 * any other index opens MyDiskActivity, started from the owning AccountFragment.
 */
package app.files;

import android.content.Intent;
import android.view.View;

import me.mtel.disk.ui.HelpActivity;
import kotlin.jvm.internal.Intrinsics;
import me.mtel.disk.ui.MyDiskActivity;

public final class NavClickListener implements View.OnClickListener {

    public final int index; public final AccountFragment fragment;
    public NavClickListener(AccountFragment fragment, int index) {
        this.index = index; this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        switch (this.index) {
            case 0:
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                Intent faqIntent = new Intent(this.fragment.requireContext(), HelpActivity.class);
                this.fragment.startActivity(faqIntent);
                break;
            // Every index other than 0 lands here, so the 1 passed by AccountFragment opens the
            // disk screen.
            default:
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                Intent diskIntent = new Intent(this.fragment.requireContext(), MyDiskActivity.class);
                this.fragment.startActivity(diskIntent);
                break;
        }
    }
}

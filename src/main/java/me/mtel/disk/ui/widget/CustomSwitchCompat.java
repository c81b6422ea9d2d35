/*
 * A SwitchCompat with only the constructor that layout inflation calls, which passes the XML
 * attributes on unchanged.
 */
package me.mtel.disk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/** The settings screen's sync switch (fragment_settings). */
public class CustomSwitchCompat extends SwitchCompat {
    public CustomSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

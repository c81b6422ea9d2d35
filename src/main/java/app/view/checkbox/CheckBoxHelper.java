/*
 * Holds a MaterialCheckBox and hands out one CheckBoxAccessibilityHelper, built with this holder
 * on the first getHelper call and reused after that.
 */
package app.view.checkbox;

import com.google.android.material.checkbox.MaterialCheckBox;

import widget.CheckBoxAccessibilityHelper;

public final class CheckBoxHelper {
    public final MaterialCheckBox checkBox;
    public CheckBoxAccessibilityHelper helper;

    public CheckBoxHelper(MaterialCheckBox box) {
        checkBox = box;
    }

    /** Creates the helper on first use. */
    public final CheckBoxAccessibilityHelper getHelper() {
        if (helper == null) helper = new CheckBoxAccessibilityHelper(this);
        return helper;
    }
}

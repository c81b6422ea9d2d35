/*
 * Holds only its owning CheckBoxHelper, which is fixed at construction.
 */
package widget;

import app.view.checkbox.CheckBoxHelper;

/** Helper that CheckBoxHelper creates on first use for its check box. */
public final class CheckBoxAccessibilityHelper {
    public final CheckBoxHelper owner;

    public CheckBoxAccessibilityHelper(CheckBoxHelper owner) {
        this.owner = owner;
    }
}

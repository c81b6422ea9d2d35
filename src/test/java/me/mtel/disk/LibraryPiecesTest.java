/*
 * Exercises small library pieces under Robolectric: the recursive delete and pair-to-map helpers
 * of FileUtilsKt, EmailAddress equality and text form, and the theme tint of MaterialRadioButton.
 * Each test builds its own inputs. The delete test works in a TemporaryFolder and uses File
 * subclasses whose overridden methods record or fake what the helper sees, so one failing delete
 * can be put in its path.
 */
package me.mtel.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.view.ContextThemeWrapper;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.mail.address.EmailAddress;
import file.walk.FileUtilsKt;
import kotlin.Pair;
import material.radio.MaterialRadioButton;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    /**
     * Gives each test a fresh folder that JUnit removes afterwards, so the delete test never
     * touches real files.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void deleteRecursivelyRemovesTreeAndGoesPastUndeletableFile() throws Exception {
        File root = tmp.newFolder("root");
        File sub = new File(root, "sub");
        assertTrue(sub.mkdir());
        assertTrue(new File(sub, "b.txt").createNewFile());
        assertTrue(new File(root, "a.txt").createNewFile());
        List<File> deleteTried = new ArrayList<>();
        // Always claims to exist and always fails to delete, recording each attempt. The test can
        // then see how often the helper tried it and whether it carried on.
        File stuck = new File(root, "stuck") {
            @Override public boolean delete() { deleteTried.add(this); return false; }
            @Override public boolean exists() { return true; }
        };
        // The start lists the stuck file first, ahead of the real entries.
        File start = new File(root.getPath()) {
            @Override public File[] listFiles() {
                List<File> all = new ArrayList<>(Collections.singletonList(stuck));
                all.addAll(Arrays.asList(super.listFiles()));
                return all.toArray(new File[0]);
            }
        };

        // Root can only be gone afterwards if the helper keeps going after the first delete fails.
        // The recorded list must hold that file exactly once, so a failed delete is not retried.
        FileUtilsKt.deleteRecursively(start);

        assertEquals(Collections.singletonList(stuck), deleteTried);
        assertFalse(root.exists());
    }

    @Test
    public void pairsToMapForNoneOneAndSeveralPairs() {
        assertTrue(FileUtilsKt.pairsToMap(new ArrayList<>()).isEmpty());
        assertEquals(Collections.singletonMap("a", 1), FileUtilsKt.pairsToMap(new ArrayList<>(List.of(new Pair<>("a", 1)))));
        // Duplicate key b: the last value (3) wins, while b keeps the position of its first pair
        // ahead of a, giving keys [b, a] and values [3, 2].
        Map map = FileUtilsKt.pairsToMap(new ArrayList<>(List.of(new Pair<>("b", 1), new Pair<>("a", 2), new Pair<>("b", 3))));
        assertEquals(Arrays.asList("b", "a"), new ArrayList<>(map.keySet()));
        assertEquals(Arrays.asList(3, 2), new ArrayList<>(map.values()));
    }

    @Test
    public void emailAddressEqualityAndText() {
        // A null first argument and a null third argument compare equal, with equal hashes, to ""
        // and "p". So equality reads the first argument with null as empty and ignores the third,
        // while a non-empty first ("x") makes them differ.
        EmailAddress local = new EmailAddress(null, "y", null);
        assertEquals(new EmailAddress("", "y", "p"), local);
        assertEquals(new EmailAddress("", "y", "p").hashCode(), local.hashCode());
        assertNotEquals(new EmailAddress("x", "y", null), local);
        assertEquals("y", local.toString());
        // With a first argument the text wraps it in braces ahead of the second, "{x}y"; without
        // one it is just "y".
        assertEquals("{x}y", new EmailAddress("x", "y", null).toString());
    }

    @Test
    public void radioButtonTakesTintListFromTheme() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MtelDisk);
        MaterialRadioButton button = new MaterialRadioButton(context, null);
        // With theme colors on, the button gets a tint list built from theme attributes; turning
        // them off clears it, as the last assert shows.
        button.setUseMaterialThemeColors(true);
        ColorStateList tint = CompoundButtonCompat.getButtonTintList(button);
        int surface = MaterialColors.getColor(button, R.attr.colorSurface);
        int activated = MaterialColors.getColor(button, R.attr.colorControlActivated);
        int onSurface = MaterialColors.getColor(button, R.attr.colorOnSurface);
        assertEquals(activated, tint.getColorForState(new int[] {android.R.attr.state_enabled, android.R.attr.state_checked}, 0));
        // The unchecked enabled state is onSurface layered on surface at 0.54 alpha. The checked
        // state without enabled uses 0.38, and checked plus enabled takes colorControlActivated
        // outright.
        assertEquals(MaterialColors.layer(surface, onSurface, 0.54F), tint.getColorForState(new int[] {android.R.attr.state_enabled}, 0));
        assertEquals(MaterialColors.layer(surface, onSurface, 0.38F), tint.getColorForState(new int[] {android.R.attr.state_checked}, 0));
        button.setUseMaterialThemeColors(false);
        assertNull(CompoundButtonCompat.getButtonTintList(button));
    }
}

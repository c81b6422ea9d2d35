/*
 * Picks a name by a linear search over the folder's names, comparing exactly, so case matters.
 */
package util;

import java.util.Arrays;
import java.util.List;

/** Picks names for new files in a folder. */
public final class FileNameUtils {
    private FileNameUtils() {
    }

    /**
     * Returns name itself when no existing name equals it, else the first of "base (1).ext",
     * "base (2).ext", ... that is free. For example, "a.jpg" among "a.jpg" and "a (1).jpg" gives
     * "a (2).jpg".
     */
    public static String getUniqueName(String[] existingNames, String name) {
        List<String> names = Arrays.asList(existingNames);
        int dot = name.lastIndexOf('.');
        // Only the last dot splits the name: "a.tar.gz" gives "a.tar (1).gz". A leading dot, as in
        // ".env", gives ".env (1)".
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        String candidate = name;
        for (int i = 1; names.contains(candidate); i++) {
            candidate = base + " (" + i + ")" + extension;
        }
        return candidate;
    }
}

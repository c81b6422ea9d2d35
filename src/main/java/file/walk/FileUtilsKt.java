/*
 * Helpers for deleting a file tree through FileWalk and for turning a list of Kotlin Pair objects
 * into a Map.
 */
package file.walk;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class FileUtilsKt {
    public static final boolean deleteRecursively(File file) {
        Iterator it = new FileWalk(file).iterator();
        // 即使某个文件删除失败也继续删除其余文件
        boolean allDeleted = true;
        while (it.hasNext()) {
            File walked = (File) it.next();
            // delete() runs before allDeleted is read, so every file is tried even after a
            // failure, and a file already gone counts as deleted.
            allDeleted = (walked.delete() || !walked.exists()) && allDeleted;
        }
        return allDeleted;
    }

    public static final Map pairsToMap(ArrayList pairs) {
        Map result = MapsKt.emptyMap();
        int size = pairs.size();
        // Empty input gives an empty map and one pair gives a singleton map. Larger inputs fill a
        // LinkedHashMap sized by mapCapacity; it keeps input order, and a repeated key keeps its
        // last value.
        if (size != 0) {
            if (size != 1) {
                LinkedHashMap destination = new LinkedHashMap(MapsKt.mapCapacity(pairs.size()));
                putPairs(pairs, destination);
                result = destination;
            } else {
                Pair pair = (Pair) pairs.get(0);
                Intrinsics.checkNotNullParameter(pair, "pair");
                result = Collections.singletonMap(pair.getFirst(), pair.getSecond());
            }
        }
        return result;
    }

    public static final void putPairs(ArrayList pairs, LinkedHashMap destination) {
        Iterator it = pairs.iterator();
        while (it.hasNext()) {
            Pair pair = (Pair) it.next();
            destination.put(pair.getFirst(), pair.getSecond());
        }
    }
}

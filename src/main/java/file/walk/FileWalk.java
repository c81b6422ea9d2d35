/*
 * Sequence of the files under start. Each iterator call builds a fresh FileTreeIterator, and a
 * maxDepth of Integer.MAX_VALUE leaves the depth effectively unlimited.
 */
package file.walk;

import kotlin.sequences.Sequence;

import java.io.File;
import java.util.Iterator;

public final class FileWalk implements Sequence {

    public final File start;
    public final int direction;
    public final int maxDepth;

    public FileWalk(File path) {
        this.start = path;
        this.direction = 2;
        this.maxDepth = Integer.MAX_VALUE;
    }

    @Override
    public final Iterator iterator() {
        return new FileTreeIterator(this);
    }
}

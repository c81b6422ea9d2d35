/*
 * Walk node that returns a directory before its entries. The first next call returns the
 * directory, the second lists it, and later calls hand out the entries in listing order until
 * null.
 */
package file.walk;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

/**
 * 从上到下遍历指定目录中的文件
 */
public final class TopDownDirectoryNode extends DirectoryNode {
    /**
     * 指示目录本身是否已经返回过
     */
    public boolean rootVisited;
    public File[] children;
    public int childIndex;

    public final FileTreeIterator walker;

    public TopDownDirectoryNode(FileTreeIterator walker, File file) {
        super(file);
        Intrinsics.checkNotNullParameter(file, "rootDir");
        this.walker = walker;
    }

    @Override
    public final File next() {
        if (!rootVisited) {
            walker.walk.getClass();
            rootVisited = true;
            return root;
        }
        // Once every listed entry has been handed out, null is returned without listing again.
        if (children != null) {
            int i = childIndex;
            Intrinsics.checkNotNull(children);
            if (i >= children.length) {
                walker.walk.getClass();
                return null;
            }
        }
        if (children == null) {
            File[] list = root.listFiles();
            children = list;
            // A null listing, as from an unreadable directory, or an empty one ends the node after
            // the directory itself. A null array stays null, so each later call tries listFiles
            // again.
            if (list == null) {
                walker.walk.getClass();
            }
            if (children == null) {
                walker.walk.getClass();
                return null;
            }
            Intrinsics.checkNotNull(list);
            if (list.length == 0) {
                walker.walk.getClass();
                return null;
            }
        }
        File[] listed = children;
        Intrinsics.checkNotNull(listed);
        int index = childIndex;
        childIndex = index + 1;
        return listed[index];
    }
}

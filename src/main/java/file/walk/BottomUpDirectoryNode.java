/*
 * Walk node that returns a directory's entries before the directory itself. It lists the directory
 * lazily on the first next call and hands out the entries in listing order. It then returns the
 * directory once, and null after that.
 */
package file.walk;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

/**
 * 从下到上遍历指定目录中的文件：先返回子文件，最后返回目录本身
 */
public final class BottomUpDirectoryNode extends DirectoryNode {
    public boolean rootVisited;
    public File[] children;
    public int childIndex;
    /**
     * 指示这个目录的文件是否无法列出
     */
    public boolean listingFailed;
    public final FileTreeIterator walker;

    public BottomUpDirectoryNode(FileTreeIterator walker, File file) {
        super(file);
        Intrinsics.checkNotNullParameter(file, "rootDir");
        this.walker = walker;
    }

    @Override
    public final File next() {
        if (!listingFailed && children == null) {
            walker.walk.getClass();
            File[] list = root.listFiles();
            children = list;
            if (list == null) {
                walker.walk.getClass();
                // A null listing is remembered so listFiles is not retried; the node then yields
                // only the directory itself.
                listingFailed = true;
            }
        }
        if (children != null) {
            int i = childIndex;
            Intrinsics.checkNotNull(children);
            if (i < children.length) {
                File[] listed = children;
                Intrinsics.checkNotNull(listed);
                int index = childIndex;
                childIndex = index + 1;
                return listed[index];
            }
        }
        if (rootVisited) {
            walker.walk.getClass();
            return null;
        }
        // FileTreeIterator yields an entry without descending when it equals the node's root,
        // which is how this directory comes out after its contents.
        rootVisited = true;
        return root;
    }
}

/*
 * Walk node for a single regular file: next returns the file on the first call and null on every
 * later one.
 */
package file.walk;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

/**
 * 表示文件节点
 */
public final class FileNode extends WalkNode {
    /**
     * 指示是否访问过文件
     */
    public boolean visited;

    public FileNode(File file) {
        super(file);
        Intrinsics.checkNotNullParameter(file, "rootFile");
    }

    @Override
    public final File next() {
        if (visited) {
            return null;
        }
        visited = true;
        return root;
    }
}

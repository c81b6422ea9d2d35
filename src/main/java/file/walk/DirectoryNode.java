package file.walk;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

/**
 * 用来遍历文件夹中的文件
 */
public abstract class DirectoryNode extends WalkNode {
    public DirectoryNode(File file) {
        // super checks first, so a null directory is reported under the root name.
        super(file);
        Intrinsics.checkNotNullParameter(file, "rootDir");
    }
}

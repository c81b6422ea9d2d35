package file.walk;

import runtime.Checks;

import java.io.File;

/**
 * 用来遍历文件夹中的文件
 */
public abstract class DirectoryNode extends WalkNode {
    public DirectoryNode(File file) {
        // Checked before super so a null directory is reported under the rootDir name.
        Checks.checkNotNullParameter(file, "rootDir");
        super(file);
    }
}

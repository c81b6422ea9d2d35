package file.walk;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

/**
 * A stack entry of the walk, tied to one non-null file for its whole lifetime.
 */
public abstract class WalkNode {

    public final File root;

    public WalkNode(File file) {
        Intrinsics.checkNotNullParameter(file, "root");
        this.root = file;
    }

    /**
     * @return the next File in this directory or null if all the files have already been enumerated.
     */
    public abstract File next();

}

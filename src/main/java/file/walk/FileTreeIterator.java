/*
 * Depth-first iterator over a FileWalk that keeps a stack of WalkNode objects with the innermost
 * directory on top. Each advance asks the top node for its next File. A null pops the node, a
 * subdirectory gets its own node pushed, and anything else, including a node's own root, is
 * yielded. createNode picks the top-down or bottom-up node from walk.direction.
 */
package file.walk;

import kotlin.NoWhenBranchMatchedException;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.Intrinsics;

public final class FileTreeIterator implements Iterator {

    public Object nextItem;
    public final FileWalk walk;
    public int state;
    public final ArrayDeque stack;


    public FileTreeIterator(FileWalk fileWalk) {
        walk = fileWalk;
        state = 2;
        stack = new ArrayDeque();
        if (fileWalk.start.isDirectory()) {
            stack.push(createNode((File) fileWalk.start));
        } else if (fileWalk.start.isFile()) {
            stack.push(new FileNode((File) fileWalk.start));
        } else {
            // A start that is neither a directory nor a file, such as a missing path, leaves the
            // stack empty and the iterator finished from the outset.
            state = 3;
        }
    }

    public final DirectoryNode createNode(File directory) {
        int i = EnumOrdinals.toIndex(walk.direction);
        if (i == 0) {
            return new TopDownDirectoryNode(this, directory);
        }
        if (i == 1) {
            return new BottomUpDirectoryNode(this, directory);
        }
        throw new NoWhenBranchMatchedException();
    }

    @Override
    public final boolean hasNext() {
        return advance();
    }

    @Override
    public final Object next() {
        return takeNext();
    }

    @Override
    public final void remove() {
        unsupportedRemove();
        throw null;
    }

    public final boolean advance() {
        // State 4 is set while the stack is walked, so re-entering advance during that walk fails.
        if (state == 4) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        int current = this.state;
        int index = EnumOrdinals.toIndex(current);
        if (index == 0) {
            return true;
        }
        if (index == 2) {
            return false;
        }
        state = 4;
        File next;
        while (true) {
            WalkNode top = (WalkNode) stack.peek();
            if (top == null) {
                next = null;
                break;
            }
            next = top.next();
            if (next == null) {
                stack.pop();
            } else if (Intrinsics.areEqual(next, top.root) || !next.isDirectory() || stack.size() >= walk.maxDepth) {
                break;
            } else {
                stack.push(createNode(next));
            }
        }
        if (next != null) {
            nextItem = next;
            state = 1;
        } else {
            state = 3;
        }
        return state == 1;
    }

    public final Object takeNext() {
        // takeNext calls advance itself, so next works without a preceding hasNext and throws
        // NoSuchElementException once the walk is done.
        if (!advance()) {
            throw new NoSuchElementException();
        }
        state = 2;
        return nextItem;
    }

    public final void unsupportedRemove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}

/*
 * Single-argument function object that, when invoked with a non-null View, calls renameFile on the
 * captured fragment with the captured entry, name and path. It then returns Unit.INSTANCE; the
 * view itself is otherwise ignored.
 */
package app.files;

import android.view.View;

import app.files.model.FileEntry;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RenameLambda extends Lambda<Unit> implements Function1<View, Unit> {
  
  public final FileBrowserFragment fragment;
  
  public final FileEntry fileItem;
  
  public final String fileName;
  
  public final String path;
  
  public RenameLambda(FileBrowserFragment fragment, FileEntry fileItem, String fileName, String path) {
    // Arity 1 matches Function1.
    super(1);
    this.fragment = fragment;
    this.fileItem = fileItem;
    this.fileName = fileName;
    this.path = path;
  }
  
  @Override
  public final Unit invoke(View it) {
    Intrinsics.checkNotNullParameter((View) it, "it");
    fragment.renameFile(fileItem, fileName, path);
    return Unit.INSTANCE;
  }
}

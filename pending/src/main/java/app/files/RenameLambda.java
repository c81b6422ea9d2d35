package app.files;

import android.view.View;

import java.util.List;

import core.VoidValue;
import functions.SingleArgFunction;
import lambdas.ArityLambda;
import model.FileEntry;
import runtime.Checks;

public final class RenameLambda extends ArityLambda implements SingleArgFunction {
  
  public final FilesFragment fragment;
  
  public final FileEntry fileItem;
  
  public final String fileName;
  
  public final String path;
  
  public RenameLambda(FilesFragment fragment, FileEntry fileItem, String fileName, String path) {
    this.fragment = fragment;
    this.fileItem = fileItem;
    this.fileName = fileName;
    this.path = path;
    super(1);
  }
  
  /**
   * The argument must be a View and is only null-checked. The rename uses the values fixed at
   * construction.
   */
  @Override
  public final Object invoke(Object o) {
    Checks.checkNotNullParameter((View) o, "it");
    List<String> list = FilesFragment.SORT_ORDERS;
    fragment.renameFile(fileItem, fileName, path);
    return VoidValue.instance;
  }
}

package app.files;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;

public final class FileGridSpanSizeLookup extends androidx.recyclerview.widget.a0_2 {
  
  public final ArrayList items;
  
  public final GridLayoutManager layoutManager;
  
  public FileGridSpanSizeLookup(ArrayList items, GridLayoutManager layoutManager) {
    this.items = items;
    this.layoutManager = layoutManager;
  }
  
  @Override
  public final int c(int position) {
    // String entries take layoutManager.F spans; every other item takes one span.
    return this.items.get(position) instanceof String ? this.layoutManager.F : 1;
  }
}

package app.files;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.List;

public final class FileGridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
  
  public final List items;
  
  public final GridLayoutManager layoutManager;
  
  public FileGridSpanSizeLookup(List items, GridLayoutManager layoutManager) {
    this.items = items;
    this.layoutManager = layoutManager;
  }
  
  @Override
  public final int getSpanSize(int position) {
    // String entries take the layoutManager's span count; every other item takes one span.
    return this.items.get(position) instanceof String ? this.layoutManager.getSpanCount() : 1;
  }
}

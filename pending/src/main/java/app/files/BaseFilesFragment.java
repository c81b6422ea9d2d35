package app.files;

import android.content.IntentFilter;
import android.view.View;

import androidx.fragment.app.x_2;

import java.util.LinkedHashMap;

import broadcast.LocalBroadcasts;
import me.mtel.disk.R;
import support.LocalReceiver;

/**
 * 文件列表基类，主要用于列表视图注册广播
 */
public abstract class BaseFilesFragment extends x_2 {

    /**
     * Set to null in G, after which K and M skip unregistering and registering.
     */
    public LocalReceiver receiver = new LocalReceiver(3, this);
  
  public final LinkedHashMap viewCache = new LinkedHashMap();

  public BaseFilesFragment() {
    super(R.layout.fragment_files);
  }

  /**
   * 使用{@link LocalBroadcasts}取消注册广播
   */
  @Override
  public final void K() {
    LocalReceiver current = receiver;
    if (current != null) {
      LocalBroadcasts.getInstance(V()).unregisterReceiver(current);
    } 
    O = true;
  }

  /**
   * 使用{@link LocalBroadcasts}注册广播
   */
  @Override
  public final void M() {
    LocalReceiver current = receiver;
    if (current != null) {
      // Only local broadcasts carrying this service action reach the receiver.
      LocalBroadcasts.getInstance(V()).registerReceiver(current, new IntentFilter("me.mtel.disk.ServiceAction"));
    } 
    O = true;
  }


  /**
   * 释放{@link #receiver}，清空{@link #viewCache}
   */
  @Override
  public void G() {
    receiver = null;
    O = true;
    clearViewCache();
  }
  
  /**
   * 不论传入的id是什么，总是查找并缓存files_root视图
   */
  public View findCachedView(int id) {
    // A miss is not cached, so later calls search Q again.
    Integer integer = R.id.files_root;
    View view = (View) viewCache.get(integer);
    if (view == null) {
      View root = Q;
      if (root != null) {
        view = root.findViewById(R.id.files_root);
        if (view != null) {
          viewCache.put(integer, view);
          return view;
        }
      }
      view = null;
    }
    return view;
  }
  public void clearViewCache() {
    viewCache.clear();
  }
}

/*
 * Base fragment for the fragment_files layout that receives local broadcasts with action
 * me.mtel.disk.ServiceAction only while it is resumed. onResume registers receiver with
 * LocalBroadcastManager and onPause unregisters it. onDestroyView drops the receiver and empties
 * viewCache, which turns both of those hooks into no-ops from then on.
 */
package app.files;

import android.content.IntentFilter;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.LinkedHashMap;

import me.mtel.disk.R;
import support.LocalReceiver;

/**
 * 文件列表基类，主要用于列表视图注册广播
 */
public abstract class BaseFilesFragment extends Fragment {

    /**
     * Set to null in onDestroyView, after which onPause and onResume skip unregistering and registering.
     */
    public LocalReceiver receiver = new LocalReceiver(3, this);
  
  /**
   * Maps an Integer view id to its View. findCachedView only ever stores the files_root entry, and
   * onDestroyView clears the map so views from a destroyed hierarchy are not handed back.
   */
  public final LinkedHashMap viewCache = new LinkedHashMap();

  public BaseFilesFragment() {
    super(R.layout.fragment_files);
  }

  /**
   * 使用{@link LocalBroadcastManager}取消注册广播
   */
  @Override
  public final void onPause() {
    LocalReceiver current = receiver;
    if (current != null) {
      LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(current);
    } 
    super.onPause();
  }

  /**
   * 使用{@link LocalBroadcastManager}注册广播
   */
  @Override
  public final void onResume() {
    LocalReceiver current = receiver;
    if (current != null) {
      LocalBroadcastManager.getInstance(requireContext()).registerReceiver(current, new IntentFilter("me.mtel.disk.ServiceAction"));
    } 
    super.onResume();
  }


  /**
   * 释放{@link #receiver}，清空{@link #viewCache}
   */
  @Override
  public void onDestroyView() {
    // Nothing in this class assigns receiver again, so a view recreated later for the same
    // fragment gets no broadcasts.
    receiver = null;
    super.onDestroyView();
    clearViewCache();
  }
  
  /**
   * 不论传入的id是什么，总是查找并缓存files_root视图
   */
  public View findCachedView(int id) {
    // A miss is not cached, so later calls search the view again.
    Integer key = R.id.files_root;
    View view = (View) viewCache.get(key);
    if (view == null) {
      View root = getView();
      if (root != null) {
        view = root.findViewById(R.id.files_root);
        if (view != null) {
          viewCache.put(key, view);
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

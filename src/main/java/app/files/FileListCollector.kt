/*
 * Takes the lists a Flow emits and pushes them into the file or media adapters, either directly or
 * after converting rows. Each emission replaces the adapter's list, and DiffUtil compares old and
 * new so that only changed rows are dispatched. For the media grid, rows are interleaved with
 * month header strings, and the grid's span lookup is rebuilt to match the new list.
 */
package app.files

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.db.entity.FileEntity
import app.files.model.FileEntry
import files.browser.FileDiffCallback
import kotlinx.coroutines.flow.FlowCollector
import me.mtel.disk.R
import java.util.Calendar

/**
 * type picks the role. 0 shows FileEntry lists in FileBrowserFragment. 1 maps FileEntity rows to
 * FileEntry and forwards them to target as a collector. Any other value adds month headers for
 * MediaListFragment. target must match type, or the casts throw ClassCastException.
 */
class FileListCollector(
    private val type: Int,
    private val target: Any,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (type) {
            0 -> {
                (target as FileBrowserFragment).run {
                    (value as List<Any?>).submitItems()
                }
            }

            1 -> {
                @Suppress("UNCHECKED_CAST")
                val fileList = (value as List<FileEntity>).map { entry ->
                    FileEntry(entry)
                }
                // The converted list goes out as a new emission, so a type 1 collector wrapping a
                // type 0 one reaches the browser adapter.
                @Suppress("UNCHECKED_CAST")
                (target as FlowCollector<Any?>).emit(fileList)
            }

            else -> {
                (target as MediaListFragment).run {
                    (value as List<Any?>).submitItems()
                }
            }
        }
    }

    private fun List<Any?>.submitItems() {
        when (type) {
            0 -> {
                (target as FileBrowserFragment).run {
                    val adapter = filesAdapter
                    @Suppress("UNCHECKED_CAST")
                    val fileList = this@submitItems as List<FileEntry>
                    val oldList = adapter.items
                    // The new list is stored before the updates are dispatched, so the adapter
                    // binds from it when the change notices arrive.
                    adapter.items = fileList
                    DiffUtil.calculateDiff(FileDiffCallback(oldList, fileList, 0)).dispatchUpdatesTo(adapter)
                }
            }

            else -> {
                (target as MediaListFragment).run {
                    val itemList = mutableListOf<Any>()
                    // Starting at epoch time makes the first item get a header unless it falls in
                    // the same month as that starting point.
                    var current = Calendar.getInstance().apply {
                        timeInMillis = 0L
                    }

                    // A month header is inserted before the first item of every new month
                    this@submitItems.forEach {
                        val file = it as FileEntity
                        val newDate = Calendar.getInstance()
                        newDate.timeInMillis = file.modified
                        // Only the previous item is compared, so the list must be sorted by date
                        // to get one header per month. For months M, M, M-1 the result is header,
                        // item, item, header, item.
                        if (newDate.get(Calendar.YEAR) != current.get(Calendar.YEAR) || newDate.get(Calendar.MONTH) != current.get(Calendar.MONTH)) {
                            val months = requireContext().resources.getStringArray(R.array.months)
                            // Calendar.MONTH is zero-based and indexes R.array.months; a missing
                            // entry gives an empty name.
                            val month = months.getOrNull(newDate.get(Calendar.MONTH)) ?: ""
                            itemList.add("$month ${newDate.get(Calendar.YEAR)}.")
                        }
                        current = newDate
                        itemList.add(file)
                    }

                    val adapter = mediaAdapter
                    val oldList = adapter.items
                    adapter.items = itemList
                    DiffUtil.calculateDiff(FileDiffCallback(oldList, itemList, 1)).dispatchUpdatesTo(adapter)
                    // The span lookup is rebuilt from itemList so header positions stay in step
                    // with the new list.
                    requireView().findViewById<RecyclerView>(R.id.media_list).run {
                        (layoutManager as GridLayoutManager).spanSizeLookup = FileGridSpanSizeLookup(itemList, layoutManager as GridLayoutManager)
                    }
                }
            }
        }
    }
}

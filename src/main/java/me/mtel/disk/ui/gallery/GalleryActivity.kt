/*
 * Shows images one per page in a ViewPager2, and the share button shares the file on the current
 * page. The rows come from one of two loaders launched in lifecycleScope, chosen by whether the
 * intent has parentPath. showImages replaces the list and, only the first time, jumps to itemPath.
 * The pager adapter reads images directly, so each new list needs the full notifyDataSetChanged.
 */
package me.mtel.disk.ui.gallery

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.db.entity.FileEntity
import app.files.model.FileEntry
import app.gallery.loadGallery
import app.gallery.queryFiles
import app.gallery.shareFile
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch
import me.mtel.disk.R

/**
 * The images one at a time, swiped, starting at the extra itemPath. With parentPath (the file
 * browser, with its sort and searchQuery) the images of that folder in the list's order and
 * filter, else all images (the media tab).
 */
class GalleryActivity : AppCompatActivity() {
    /**
     * Empty until rows arrive, so until then the pager has no pages and share does nothing.
     */
    var images: List<FileEntity> = emptyList()
    /**
     * Keeps later lists from moving the pager back to itemPath after the user has swiped.
     */
    private var positioned = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)
        val pager = findViewById<ViewPager2>(R.id.gallery_pager)!!
        pager.adapter = PageAdapter()
        findViewById<View>(R.id.gallery_share)!!.setOnClickListener {
            // getOrNull covers the time before any rows have arrived, and an index past the end of
            // the list.
            val path = images.getOrNull(pager.currentItem)?.path ?: return@setOnClickListener
            lifecycleScope.launch { shareFile(this, path) }
        }
        val parentPath = intent.getStringExtra("parentPath")
        lifecycleScope.launch {
            if (parentPath != null) {
                // sort must be present whenever parentPath is; the !! throws if it is missing.
                // searchQuery may be null.
                queryFiles(this, parentPath, intent.getStringExtra("sort")!!, intent.getStringExtra("searchQuery"))
            } else {
                loadGallery(this)
            }
        }
    }

    /** Shows the rows; the first time, at the one whose path is itemPath. */
    fun showImages(rows: List<FileEntity>) {
        images = rows
        val pager = findViewById<ViewPager2>(R.id.gallery_pager)!!
        pager.adapter?.notifyDataSetChanged()
        if (!positioned) {
            positioned = true
            // The index is -1 when itemPath is missing or not among the rows, and the pager then
            // stays on the first page.
            val start = rows.indexOfFirst { it.path == intent.getStringExtra("itemPath") }
            if (start >= 0) pager.setCurrentItem(start, false)
        }
    }

    private inner class PageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = images.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = ImageView(parent.context)
            // ViewPager2 requires its pages to fill it, hence MATCH_PARENT in both directions.
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView as ImageView
            Glide.with(view).load(FileEntry(images[position]).thumbnailSource).fitCenter().into(view)
        }
    }

    companion object {
        const val FLAG = 0
    }
}

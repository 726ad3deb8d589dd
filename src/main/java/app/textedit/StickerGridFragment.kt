/*
 * Shows one pager page as a four-column grid of stickers. onCreate reads the page's sticker paths
 * and category from the arguments. onCreateView then builds a StickerAdapter that shares the
 * parent StickerFragment's selection map and maximum count. updateCountText forwards counts to
 * that parent so the shared counter stays current.
 */
package app.textedit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.photopreview.LayoutIds
import sticker.StickerAdapter
import stickermodel.StickerCategory

class StickerGridFragment : Fragment() {
  private var stickerFragment: StickerFragment? = null
  private var stickerPaths: Array<String>? = null
  private var category: StickerCategory? = null

  /**
   * Does nothing until onCreateView has found the parent fragment.
   */
  fun updateCountText(counts: Int) {
    if (stickerFragment != null) {
      stickerFragment?.updateCountText(counts)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val args = requireArguments()
    stickerPaths = args.getStringArray("BUNDLE_STICKERS")
    // Both arguments are required when a parent exists, because onCreateView dereferences them
    // with !!.
    category = args.getSerializable("BUNDLE_STICKER_CATEGORY") as StickerCategory?
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(LayoutIds.stickerGrid, container, false) as RecyclerView
    val layoutManager = GridLayoutManager(activity, 4)
    view.layoutManager = layoutManager
    // The cast accepts only a StickerFragment or null. With no parent, the grid gets no adapter
    // and shows nothing.
    stickerFragment = parentFragment as StickerFragment?
    var adapter: StickerAdapter? = null
    val fragment = stickerFragment
    if (fragment != null) {
      val selectedStickers = fragment.getSelectedStickers()
      val maxSelectCount = fragment.getMaxStickerCount()
      val category = category!!
      val paths = stickerPaths!!
      adapter =
        StickerAdapter(
            this,
            selectedStickers,
            maxSelectCount,
            category,
            paths
        )
    }
    view.adapter = adapter
    return view
  }
}

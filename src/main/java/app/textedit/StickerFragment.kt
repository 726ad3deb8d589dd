/*
 * Shows a sticker picker made of a swipeable pager of sticker grids and a horizontal strip of
 * category tabs. onCreate loads the categories, restores the last category index from Prefs and
 * builds the StickerPagerAdapter, so it must run before onViewCreated uses them. A tab click and a
 * pager swipe both lead to updateTabSelection, which highlights the tab, scrolls the strip and
 * saves the index. Child grids share selectedStickers and the max count through the public getters
 * and report counts back through updateCountText. The Done button, a gallery pick or a shop pick
 * each flatten the selection into paths for the StickerSelectionListener and then pop the back
 * stack.
 */
package app.textedit

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.base.BaseApp
import app.base.ClassRegistry
import app.base.Prefs
import app.media2.FileUtils
import app.media2.MediaStoreUtils
import app.media2.UriUtils
import app.photopreview.Drawables
import app.photopreview.LayoutIds
import app.photopreview.ViewIds
import model.CollageImageModel
import imageloader.ImageLoader
import java.io.File
import java.util.Locale
import logging.Logger
import sticker.StickerPagerAdapter
import stickermodel.StickerCategory

class StickerFragment : Fragment(), View.OnClickListener {

  /**
   * Receives the flattened sticker paths when Done is pressed, or after an image is added from the
   * gallery or shop.
   */
  interface StickerSelectionListener {
    fun onStickersSelected(stickerPaths: Array<String>)
  }

  /**
   * Side length in pixels of each category tab, one sixth of the screen width: a 1080 px screen
   * gives 180 px tabs. Zero means it has not been computed yet.
   */
  private var itemSize = 0
  private var selectionListener: StickerSelectionListener? = null
    private lateinit var pickStickerLauncher: ActivityResultLauncher<Intent>
    private lateinit var shopStickerLauncher: ActivityResultLauncher<Intent>
  private var scrollView: HorizontalScrollView? = null
  private var categoryContainer: LinearLayout? = null
  private var viewPager: ViewPager? = null
    private lateinit var pagerAdapter: StickerPagerAdapter
  /**
   * Stays null until loadStickerCategories succeeds. Each index here is also the pager page and
   * the tab view id.
   */
  private var stickerCategories: Array<StickerCategory>? = null
  private var maxStickerCount = 0
  /**
   * Kept in Prefs under STICKER_CATEGORY_INDEX, so the last category is reopened next time.
   */
  private var currentCategoryIndex = 0
  private var countText: TextView? = null
  private var screenWidth = 0

  /**
   * Holds lists of selected paths under separate keys. The same map object is passed to every
   * grid's StickerAdapter, so selections made in the grids are visible here when they are
   * collected.
   */
  private val selectedStickers = ArrayMap<String, MutableList<String>>()
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val context = requireActivity()
      // Both launchers are registered during creation, because the Activity Result API requires
      // registration before the fragment is started.
      pickStickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { res ->
          handlePickResult(
              res
          )
      }
      shopStickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { handleShopResult(it) }
    // Categories are loaded and the tab size computed only while these fields are unset, so a
    // repeated onCreate on the same instance keeps the existing values.
    if (stickerCategories == null) {
      loadStickerCategories()
    }
    if (itemSize == 0) {
      screenWidth = BaseApp.getScreenWidth(context)
      itemSize = screenWidth / 6
    }
    val args = requireArguments()
    maxStickerCount = args.getInt("MAX_STICKER_COUNT")
    currentCategoryIndex =
        Prefs.getInstance()!!.getInt("STICKER_CATEGORY_INDEX", 0)
    // A saved index past the end, for example 7 when only 5 categories are present, falls back to
    // the first category.
    if (currentCategoryIndex >= stickerCategories!!.size) {
      currentCategoryIndex = 0
    }
      pagerAdapter =
      StickerPagerAdapter(childFragmentManager, context, stickerCategories!!)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    Logger.log("FragmentStickers", "onCreateView() Starts")
    return inflater.inflate(LayoutIds.fragmentStickers, container, false)
  }

  override fun onDestroy() {
    selectedStickers.clear()
    super.onDestroy()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    scrollView = view.findViewById(ViewIds.categoryScrollView)
    view.findViewById<View>(ViewIds.backButton)!!.setOnClickListener(this)
    view.findViewById<View>(ViewIds.doneButton)!!.setOnClickListener(this)
    view.findViewById<View>(ViewIds.galleryButton)!!.setOnClickListener(this)
    view.findViewById<View>(ViewIds.shopButton)!!.setOnClickListener(this)
    countText = view.findViewById(ViewIds.countText)
    viewPager = view.findViewById(ViewIds.stickerPager)
    viewPager?.setAdapter(pagerAdapter)
    if (viewPager != null) {
      viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(index: Int) {
          currentCategoryIndex = index
          updateTabSelection()
        }

        override fun onPageScrollStateChanged(value: Int) {}
      })
    }
    // Restoring the page here may fire onPageSelected before the tabs exist. updateTabSelection
    // then does nothing because categoryContainer is still null, which is why it is called again
    // below once the tabs are built.
    viewPager?.currentItem = currentCategoryIndex
    categoryContainer = view.findViewById(ViewIds.categoryContainer)
    createCategoryViews()
    updateTabSelection()
    // The counter starts as "0 / max" until a grid reports a count.
    updateCountText(0)
    Logger.log("FragmentStickers", "onCreateView() Ends")
  }

  override fun onClick(view: View) {
    if (activity != null) {
      val viewId = view.id
      if (viewId == ViewIds.backButton) {
        // Back leaves without calling the selection listener.
        requireActivity().supportFragmentManager.popBackStack()
      } else if (viewId == ViewIds.doneButton) {
        // Done hands over every selected path from all keys as one array.
        val allSelected = collectSelectedStickers()
        selectionListener?.onStickersSelected(allSelected.toTypedArray())
        requireActivity().supportFragmentManager.popBackStack()
      } else if (viewId == ViewIds.shopButton) {
        val shopIntent = Intent(requireActivity(), ClassRegistry.shopActivityClass)
        shopIntent.putExtra("types", arrayOf("stickers"))
        shopIntent.putExtra("select_mode", true)
        shopStickerLauncher.launch(shopIntent)
      } else if (viewId == ViewIds.galleryButton) {
        val pickIntent = Intent(requireActivity(), ClassRegistry.mediaSelectorActivityClass)
        pickIntent.putExtra("INTENT_PICK_MIN_NUM", 1)
        pickIntent.putExtra("INTENT_PICK_MAX_NUM", 1)
        pickIntent.action = "ACTION_PICK_PHOTO"
        pickStickerLauncher.launch(pickIntent)
      }
    }
  }

  // Downloaded sticker packs (sorted by name) come first, followed by the packs bundled in assets.
  private fun loadStickerCategories() {
    try {
      // Any exception in this method, including a null result here, is caught below and leaves
      // stickerCategories unchanged.
      val onlineDir = FileUtils.getExternalFile("OnlineShop/", "stickers", false)!!
      var onlineCategories: MutableList<StickerCategory> = ArrayList()
      val stickerDir = onlineDir.listFiles()
      if (stickerDir != null) {
        val dirs = ArrayList<File>()
        for (dir in stickerDir) {
          // A folder counts as a pack only if it is a directory, is not named "index" and holds
          // more than one entry. A null listing counts as 0 entries, so such a folder is skipped.
          if (dir.name != "index" && dir.isDirectory && dir.list()?.size ?: 0 > 1) {
            dirs.add(dir)
          }
        }
        dirs.sortWith(
            StickerNameComparator()
        )
        onlineCategories = ArrayList(dirs.size)
        for (file in dirs) {
          // Type 1 marks a downloaded pack. Its path is the absolute folder path and its thumbnail
          // is thumb.png inside that folder.
          onlineCategories.add(
              StickerCategory(
                  1,
                  file.absolutePath,
                  file.absolutePath + "/thumb.png"
              )
          )
        }
      }
      val offlineNames = requireActivity().assets.list("stickers/menu")
      val offlineCategories = ArrayList<StickerCategory>()
      offlineNames?.let {
        offlineCategories.ensureCapacity(it.size)
        for (name in it) {
          // Each menu asset maps to a folder of the same base name. For example, "cats.webp"
          // becomes path "stickers/cats" with "stickers/menu/cats.webp" as its thumbnail. A name
          // without ".webp" is used whole.
          val categoryName = name.substringBefore(".webp")
          offlineCategories.add(
              StickerCategory(
                  0,
                  "stickers/$categoryName",
                  "stickers/menu/$name"
              )
          )
        }
      }
      val merged = onlineCategories + offlineCategories
      stickerCategories = merged.toTypedArray()
    } catch (ex: Exception) {
      ex.printStackTrace()
    }
  }

  private fun handlePickResult(result: ActivityResult) {
    if (result.resultCode == Activity.RESULT_OK) {
      val data = result.data
      val images =
          data?.getParcelableArrayListExtra<CollageImageModel>("INTENT_IMAGE_MODELS")
      // Only a result with exactly one image is accepted, matching the minimum and maximum of 1
      // sent with the pick intent.
      if (images != null && images.size == 1) {
        addImageFromUri(images[0].uri)
      }
    }
  }

  private fun handleShopResult(result: ActivityResult) {
    if (result.resultCode == Activity.RESULT_OK) {
      val data = result.data
      // The shop returns the chosen sticker as the result intent's data Uri.
      if (data != null && data.data != null) {
        addImageFromUri(data.data)
      }
    }
  }

  private fun addImageFromUri(uri: Uri?) {
    if (uri != null) {
      // A file Uri already carries the path. Any other Uri is resolved to a file path by UriUtils,
      // and a null path stops the method.
      val path: String? =
        if (MediaStoreUtils.isFileUri(uri)) {
          uri.path
        } else {
          UriUtils.getFilePath(uri)
        }
      if (path != null) {
        val file = File(path)
        if (file.exists()) {
          // The new path is appended to a fresh flattened copy, not to selectedStickers. The
          // listener therefore gets the current selection plus this one file.
          val allSelected = collectSelectedStickers()
          allSelected.add(file.absolutePath)
          if (viewPager != null) {
            // The listener call is posted to run 100 ms later on the pager's handler, so it runs
            // after the back stack pop below has been requested.
            viewPager?.postDelayed({ notifySelectionChanged(allSelected) }, 100)
          }
          requireActivity().supportFragmentManager.popBackStack()
        }
      }
    }
  }

  private fun notifySelectionChanged(paths: List<String>) {
    selectionListener?.onStickersSelected(paths.toTypedArray())
  }

  /**
   * Concatenates every list in map iteration order, keeping duplicates. An empty map gives an
   * empty list.
   */
  private fun collectSelectedStickers(): MutableList<String> {
    val allPaths = ArrayList<String>()
    for ((_, value) in selectedStickers) {
      for (path in value) {
        allPaths.add(path)
      }
    }
    return allPaths
  }

    /**
     * Builds one tab per category and uses the category index as the view id, so onCategoryClicked
     * can map a click back to a page. All tabs share a single LayoutParams object sized itemSize
     * square with 10 px margins.
     */
    private fun createCategoryViews() {
    val layoutParams = LinearLayout.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
    )
    layoutParams.height = itemSize
    layoutParams.width = itemSize
    layoutParams.setMargins(10, 10, 10, 10)
    for (i in stickerCategories!!.indices) {
      val category = stickerCategories!![i]
      val imageView = ImageView(activity)
      imageView.setPadding(20, 10, 20, 10)
      imageView.layoutParams = layoutParams
      imageView.id = i
      imageView.setOnClickListener(categoryClickListener)
      imageView.setBackgroundResource(Drawables.categoryBackground)
      // Type 0 thumbnails are asset paths loaded through loadUrl. Type 1 thumbnails are files
      // loaded as file Uris at 500 by 500. A category of any other type gets no image.
      if (category.type == 0) {
        val assetPath = category.thumb!!
        ImageLoader.loadUrl(
            activity,
            assetPath,
            imageView,
            null,
            2
        )
      } else if (category.type == 1) {
        val path = category.thumb!!
        val file = File(path)
        ImageLoader.loadUri(
            activity,
            Uri.fromFile(file),
            imageView,
            null,
            500,
            500,
            0
        )
      }
      categoryContainer?.addView(imageView)
    }
  }

    private val categoryClickListener: View.OnClickListener =
        View.OnClickListener { view -> onCategoryClicked(view) }

  private fun onCategoryClicked(view: View) {
    selectCategory(view.id)
  }

  /**
   * Clears every tab's background, then highlights the current one and scrolls the strip toward
   * it. If the tab's left edge lies more than a screen width past scrollX, the strip moves right
   * by two tab widths: left 1260, scrollX 0 and width 1080 give a scroll of 360 for 180 px tabs.
   * If the tab starts left of scrollX, the strip moves back one tab width.
   */
  private fun updateTabSelection() {
    if (categoryContainer != null) {
      for (i in 0 until categoryContainer!!.childCount) {
        val child = categoryContainer?.getChildAt(i)
        if (child != null) {
          child.setBackgroundColor(0)
          if (i == currentCategoryIndex) {
            // Semi-transparent white highlight for the selected category
            child.setBackgroundColor(-1593835521)
            val offsetX = child.left
            val scrollX = scrollView!!.scrollX
            Logger.log(
                "FragmentStickers",
                "left:$offsetX scrollX:$scrollX"
            )
            val buffer = offsetX - scrollX
            if (buffer > screenWidth) {
              scrollView?.scrollBy(child.width * 2, 0)
            } else if (offsetX < scrollX) {
              scrollView?.scrollBy(-child.width, 0)
            }
          }
        }
      }
      // The index is saved only when the tab strip exists.
      val prefs = Prefs.getInstance()
      prefs?.setInt("STICKER_CATEGORY_INDEX", currentCategoryIndex)
    }
  }

  fun getMaxStickerCount(): Int {
    return maxStickerCount
  }

  fun getSelectedStickers(): ArrayMap<String, MutableList<String>> {
    return selectedStickers
  }

  /**
   * setCurrentItem may also fire onPageSelected, which repeats updateTabSelection with the same
   * index.
   */
  fun selectCategory(index: Int) {
    currentCategoryIndex = index
    viewPager?.setCurrentItem(index)
    updateTabSelection()
  }

  /**
   * For example, 3 selections with a maximum of 10 show "3 / 10".
   */
  fun updateCountText(count: Int) {
    countText?.text = "$count / $maxStickerCount"
  }

  fun setSelectionListener(selectionListener: StickerSelectionListener) {
    this.selectionListener = selectionListener
  }

  /**
   * Orders pack folders by lowercased name using Locale.ROOT, so the order does not depend on the
   * device language and "Animals" sorts before "birds".
   */
  private class StickerNameComparator : Comparator<File> {
    override fun compare(file1: File, file2: File): Int {
      val name1 = file1.name.lowercase(Locale.ROOT)
      val name2 = file2.name.lowercase(Locale.ROOT)
      return compareValues(name1, name2)
    }
  }

  companion object {
  }
}

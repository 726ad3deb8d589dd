/*
 * Shows device media from MediaStore as a list of albums that opens into a grid of one album's
 * items, and tracks which items the user picks. A CursorLoader chosen by getLoaderId() queries
 * images, GIFs or videos. populateAlbums groups the rows into AlbumModel buckets kept in
 * albumModels, which is the same list instance handed to the MediaAdapter, and may put a combined
 * album in front. Taps reach handleClick through itemClickListener, which either switches from the
 * linear album list to the grid or passes an item to selectImage or showPreview. selectedImages
 * and each model's selectedCount change together in selectImage, deselectImage and clearSelection.
 * The BitmapFetcher follows the fragment lifecycle: it is paused in onPause, resumed in onResume
 * and destroyed in onDestroy, while view references are nulled in onDestroyView.
 */
package app.photopicker.ui

import android.app.Dialog
import android.content.DialogInterface
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseApp
import app.media2.BitmapIO
import app.media2.BitmapTransforms
import app.media2.MediaStoreUtils
import app.media2.SystemInfo
import app.resid.ButtonResIds
import app.resid.DrawableRes
import app.resid.IconResIds
import app.resid.IdRes
import app.resid.MultiPhotoSelectorActivity
import app.resid.ViewIds
import logging.Logger
import imageloader.BitmapFetcher
import imageloader.ImageLoader
import media.picker.MediaAdapter
import imagecache.ImageLoaderConfig
import imagecache.LoadGate
import model.AlbumModel
import model.CollageImageModel

open class MultiPhotoSelectorFragment : Fragment(), LoaderManager.LoaderCallbacks<Cursor> {

    // ---- state ----
    private var actionMode: Boolean = false
    /**
     * Holds the first visible album row, saved when handleClick opens an album; applyLayoutManager
     * scrolls back to it when the list returns.
     */
    private var savedScrollPosition = 0

    /**
     * handleClick only selects items while this is non-null; outside action mode, selectImage asks
     * it through canSelect before every pick.
     */
    @JvmField
    var selectionListener: SelectionListener? = null

    /**
     * Holds picked models in pick order. Outside action mode the same model can be appended more
     * than once, with its selectedCount counting the copies, and deselectImage removes one copy at
     * a time.
     */
    @JvmField
    var selectedImages: MutableList<CollageImageModel>? = null

    /**
     * Filled by populateAlbums and passed to the adapter in createAdapter. It is cleared and
     * refilled in place, so the adapter keeps seeing the current albums.
     */
    @JvmField
    protected var albumModels: MutableList<AlbumModel>? = null
    @JvmField
    protected var recyclerView: RecyclerView? = null
    @JvmField
    protected var adapter: MediaAdapter? = null
    /**
     * The linear manager shows the album list and the grid manager shows one album's items;
     * handleClick and applyLayoutManager swap between them.
     */
    @JvmField
    protected var linearLayoutManager: LinearLayoutManager? = null
    @JvmField
    protected var gridLayoutManager: GridLayoutManager? = null
    /**
     * Created in onCreate, paused and resumed with the fragment, and destroyed in onDestroy;
     * selectImage's non-action path returns early once it is null.
     */
    @JvmField
    protected var imageLoader: BitmapFetcher? = null
    /**
     * Used both as the adapter's count background and as the background of a tapped cell that has
     * just been selected.
     */
    @JvmField
    protected var selectedBackground: Drawable? = null

    // ---- click handling ----
    @JvmField
    protected var itemClickListener: View.OnClickListener = View.OnClickListener { handleClick(it) }

    companion object AlbumLookup {
        /**
         * Scans the list linearly and returns the first album with a matching bucketId, or null.
         * populateAlbums calls it for every cursor row, so grouping costs about rows × albums
         * comparisons.
         */
        fun findAlbum(albumModels: List<AlbumModel>, bucketId: Int): AlbumModel? {
            for (album in albumModels) {
                if (bucketId == album.bucketId) return album
            }
            return null
        }
    }

    // ---- lifecycle ----
    override fun onCreate(savedInstanceState: Bundle?) {
        LoadGate.init()
        super.onCreate(savedInstanceState)

        // Both layout managers are built here and rebuilt in onCreateView after onDestroyView has
        // nulled them. The span count comes from getSpanCount, which is 4 here and 3 in the GIF
        // picker.
        val spanCount = getSpanCount()
        gridLayoutManager = GridLayoutManager(activity, spanCount)
        linearLayoutManager = LinearLayoutManager(activity)

        val activity = requireActivity()
        val imageSize = resources.getDimensionPixelSize(IconResIds.pickerThumbSize)

        // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888. This halves
        // thumbnail memory but drops alpha.
        val options = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.RGB_565
        }

        val config = ImageLoaderConfig.Builder(activity, "myimageloader").apply {
            setMemoryCacheRatio(0.25f)
            enableDiskCache = false
        }

        imageLoader = BitmapFetcher(activity.applicationContext, imageSize, options).apply {
            setLoadingImage(ButtonResIds.pickerLoading)
        }
        imageLoader?.attach(activity.supportFragmentManager, config)

        // These lists are created only if absent, so lists set before onCreate are kept. They must
        // exist before createAdapter, which receives albumModels.
        if (albumModels == null) albumModels = ArrayList()
        if (selectedImages == null) selectedImages = ArrayList()

        // Each cell width is the screen width divided by the span count. For example, 1080 px / 4
        // gives 270 px, and the GIF picker's 3 columns give 360 px.
        adapter = createAdapter(BaseApp.getScreenWidth(activity) / spanCount)
        val typeface = Typeface.createFromAsset(activity.assets, "fonts/NoticiaText-Regular.ttf")
        adapter?.setTypeface(typeface)

        selectedBackground = resources.getDrawable(ButtonResIds.pickerSelected)
        adapter?.setCountBackground(selectedBackground)

        // A missing arguments bundle and a missing key both leave action mode on.
        actionMode = arguments?.getBoolean("EXTRA_ACTION", true) ?: true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rv = RecyclerView(requireActivity())
        recyclerView = rv
        if (linearLayoutManager == null) linearLayoutManager = LinearLayoutManager(activity)
        if (gridLayoutManager == null) gridLayoutManager = GridLayoutManager(activity, getSpanCount())

        // The view starts on the linear album list; handleClick switches to the grid when an album
        // is opened.
        rv.layoutManager = linearLayoutManager
        rv.adapter = adapter
        // Loading is marked as scrolling only during a fling (SETTLING) and only when
        // LoadGate.isBlocked() is false. Dragging and idle both clear the flag.
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (!LoadGate.isBlocked()) {
                        imageLoader?.setScrolling(true)
                    }
                } else {
                    imageLoader?.setScrolling(false)
                }
            }
        })

        // initLoader reconnects to an existing loader with this id if there is one, and otherwise
        // creates it through onCreateLoader. The cursor then arrives in onLoadFinished.
        LoaderManager.getInstance(this).initLoader(getLoaderId(), null, this)
        return recyclerView
    }

    protected open fun getSpanCount(): Int = 4

    /**
     * The loader id selects the query: 0 gives non-GIF images, 1 gives only GIF images, 2 gives
     * videos with a positive duration, and any other id throws. Every query also requires a
     * positive size and sorts by newest modification first. It hides trashed rows on Android R and
     * later and pending rows on Q and later, because those columns exist only from those versions.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val activity = requireActivity()
        return when (id) {
            0 -> {
                val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                // Below those versions the trash and pending slots repeat _ID. This keeps the
                // projection the same length while naming only columns that exist.
                val projection = arrayOf(
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.ORIENTATION,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) MediaStore.MediaColumns.IS_TRASHED else MediaStore.Images.ImageColumns._ID,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) MediaStore.MediaColumns.IS_PENDING else MediaStore.MediaColumns._ID,
                    MediaStore.Images.Media.SIZE
                )
                val selection = buildString {
                    append(MediaStore.Images.Media.MIME_TYPE).append("!='image/gif'")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        append(" AND ").append(MediaStore.Images.Media.IS_TRASHED).append("=0")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        append(" AND ").append(MediaStore.Images.Media.IS_PENDING).append("=0")
                    append(" AND ").append(MediaStore.Images.Media.SIZE).append(">0")
                }
                CursorLoader(activity, uri, projection, selection, null, "${MediaStore.Images.Media.DATE_MODIFIED} DESC")
            }
            1 -> {
                val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                val projection = arrayOf(
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.ORIENTATION,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) MediaStore.MediaColumns.IS_TRASHED else MediaStore.Images.ImageColumns._ID,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) MediaStore.MediaColumns.IS_PENDING else MediaStore.MediaColumns._ID,
                    MediaStore.Images.Media.SIZE
                )
                val selection = buildString {
                    append(MediaStore.Images.Media.MIME_TYPE).append("='image/gif'")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        append(" AND ").append(MediaStore.Images.Media.IS_TRASHED).append("=0")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        append(" AND ").append(MediaStore.Images.Media.IS_PENDING).append("=0")
                    append(" AND ").append(MediaStore.Images.Media.SIZE).append(">0")
                }
                CursorLoader(activity, uri, projection, selection, null, "${MediaStore.Images.Media.DATE_MODIFIED} DESC")
            }
            2 -> {
                val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                val projection = arrayOf(
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.BUCKET_ID,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.DURATION,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) MediaStore.MediaColumns.IS_TRASHED else MediaStore.Video.VideoColumns._ID,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) MediaStore.MediaColumns.IS_PENDING else MediaStore.MediaColumns._ID,
                    MediaStore.Video.VideoColumns.SIZE
                )
                val selection = buildString {
                    append(MediaStore.Video.Media.DURATION).append(">0")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        append(" AND ").append(MediaStore.Video.Media.IS_TRASHED).append("=0")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        append(" AND ").append(MediaStore.Video.Media.IS_PENDING).append("=0")
                    append(" AND ").append(MediaStore.Video.Media.SIZE).append(">0")
                }
                CursorLoader(activity, uri, projection, selection, null, "${MediaStore.Video.Media.DATE_MODIFIED} DESC")
            }
            else -> throw IllegalArgumentException("Unknown loader id $id")
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        populateAlbums(loader, data)
    }

    /**
     * Empties the shared album list and redraws, so the adapter shows nothing until the next load
     * arrives.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
        Logger.log("MultiPhotoSelectorFragment", "onLoaderReset()")
        albumModels?.clear()
        adapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        Logger.log("MultiPhotoSelectorFragment", "onResume() albumModels.size:${albumModels?.size}")
        // Undoes the pause set in onPause, then redraws the whole list.
        imageLoader?.setPaused(false)
        adapter?.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        Logger.log("MultiPhotoSelectorFragment", "onPause()")
        // Scrolling is cleared and loading is paused before flush, leaving the loader idle while
        // the fragment is not in front.
        imageLoader?.setScrolling(false)
        imageLoader?.setPaused(true)
        imageLoader?.flush()
    }

    /**
     * Drops references bound to the view. albumModels is only emptied here, not nulled, because
     * the adapter built in onCreate still holds that same list until onDestroy.
     */
    override fun onDestroyView() {
        Logger.log("MultiPhotoSelectorFragment", "onDestroyView()")
        recyclerView = null
        linearLayoutManager = null
        gridLayoutManager = null
        albumModels?.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        Logger.log("MultiPhotoSelectorFragment", "onDestroy()")
        // After this, selectImage's non-action path returns early because it needs imageLoader.
        imageLoader?.destroy()
        imageLoader = null
        selectedBackground = null
        adapter = null
        albumModels = null
        selectedImages = null
        super.onDestroy()
    }

    // ---- helpers / behavior ----
    fun addImages(mediaType: Int, vararg imageURIs: Uri) {
        for (uri in imageURIs) {
            val imageModel = CollageImageModel().apply {
                id = Math.abs(uri.hashCode()).toLong()
                this.uri = uri
                when (mediaType) {
                    1 -> this.mediaType = 0
                    2 -> this.mediaType = 1
                    3 -> { gifOnly = true; this.mediaType = 0 }
                }
            }
            selectImage(imageModel, null)
        }
    }

    /**
     * In action mode the model is appended and the listener notified, with no count or badge
     * change. Otherwise canSelect decides. On approval the count goes up, the model is stamped
     * with the current time, the tapped cell's badge and background are updated, and the model is
     * appended even if already present. That path does not call onSelectionChanged.
     */
    protected fun selectImage(imageModel: CollageImageModel, item: View?) {
        val selected = selectedImages ?: return
        if (actionMode) {
            selected.add(imageModel)
            selectionListener?.onSelectionChanged()
        } else {
            val loader = imageLoader ?: return
            if (selectionListener!!.canSelect(imageModel, loader)) {
                imageModel.selectedCount++
                imageModel.markSelected(System.currentTimeMillis())

                // item is null when called from addImages, so then only the model and the list
                // change.
                if (item != null) {
                    val badge = item.findViewById<TextView>(ViewIds.selectionCount)
                    if (!badge!!.isShown) badge.visibility = View.VISIBLE
                    badge.text = imageModel.selectedCount.toString()
                    item.background = selectedBackground
                }
                selectedImages?.add(imageModel)
            }
        }
    }

    /**
     * Views without a tag are ignored. An AlbumModel tapped in mode -1 opens that album. A
     * CollageImageModel opens a preview when the tapped view is the preview button, and is
     * otherwise selected.
     */
    protected open fun handleClick(item: View) {
        if (item.tag == null) return
        val mode = adapter?.getMode()
        // The album list is showing: open the tapped album in the grid
        if (mode != null && mode == -1 && item.tag is AlbumModel) {
            // The list position is saved before the layout manager is swapped, so
            // applyLayoutManager can return the user to the same album row.
            val album = item.tag as AlbumModel
            (recyclerView?.layoutManager as? LinearLayoutManager)?.let { lm ->
                savedScrollPosition = lm.findFirstVisibleItemPosition()
            }
            recyclerView?.layoutManager = gridLayoutManager
            // The adapter mode becomes the album's index in albumModels, so tapping the third
            // album sets mode 2. Index 0 is the combined album whenever populateAlbums added one.
            val idx = albumModels!!.indexOf(album)
            adapter?.setMode(idx)
            adapter?.notifyDataSetChanged()
            requireActivity().title = album.title
            return
        }

        if (item.tag is CollageImageModel) {
            val imageModel = item.tag as CollageImageModel
            if (item.id == ViewIds.previewButton) {
                showPreview(imageModel)
            } else if (selectionListener != null) {
                selectImage(imageModel, item)
            }
        }
    }

    /**
     * Subclasses return 1 or 2 to pick another query in onCreateLoader; reload restarts the loader
     * under this same id.
     */
    protected open fun getLoaderId(): Int = 0

    /**
     * Rebuilds albumModels in place from the cursor and returns early if the list is null. Rows
     * are grouped by bucket id into albums in first-seen order, which follows the newest-first
     * sort. Each row becomes a model with mediaType 0 and goes through prepareImageModel. When the
     * activity supplies a dispatcher, the models it accepts are collected along with their
     * selection order.
     */
    open fun populateAlbums(loader: Loader<Cursor>, data: Cursor?) {
        Logger.log("MultiPhotoSelectorFragment", "onLoadFinished() ${data?.count}")
        val albums = albumModels ?: return
        albums.clear()

        val activity = activity
        // This is null when the host is not a MultiPhotoSelectorActivity, and then no combined
        // album is built.
        val filter = (activity as? MultiPhotoSelectorActivity)?.dispatcher

        val everything: MutableList<CollageImageModel> = ArrayList()
        if (data != null && data.count > 0) {
            if (data.moveToFirst()) {
                // Column indexes are looked up once per cursor; getColumnIndex returns -1 for a
                // column that is not in the projection.
                val titleIdx = data.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)
                val bucketIdx = data.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID)
                val idIdx = data.getColumnIndex(MediaStore.MediaColumns._ID)
                val orientationIdx = data.getColumnIndex(MediaStore.Images.Media.ORIENTATION)
                do {
                    val bucketId = data.getInt(bucketIdx)
                    var album = AlbumLookup.findAlbum(albums, bucketId)
                    if (album == null) {
                        album = AlbumModel().apply {
                            this.bucketId = bucketId
                            // An album's title comes from the first row seen for its bucket.
                            this.title = data.getString(titleIdx)
                        }
                        albums.add(album)
                    }

                    val imageModel = CollageImageModel().apply {
                        this.bucketId = bucketId
                        this.id = data.getLong(idIdx)
                        // The video query has no orientation column.
                        this.orientation = if (orientationIdx >= 0) data.getInt(orientationIdx) else 0
                        this.mediaType = 0
                    }

                    // This runs before the filter check, so the gifOnly flag set by the GIF picker
                    // decides whether canSelectGif or canSelectImage is asked below.
                    prepareImageModel(imageModel)

                    album.addImage(imageModel)

                    if (filter != null) {
                        if (imageModel.gifOnly) {
                            if (filter.canSelectGif(imageModel.id)) {
                                everything.add(imageModel)
                                imageModel.selectionOrder = filter.gifSelectionOrder(imageModel.id)
                            }
                        } else if (filter.canSelectImage(imageModel.id)) {
                            everything.add(imageModel)
                            imageModel.selectionOrder = filter.selectionOrder(imageModel.id)
                        }
                    }
                } while (data.moveToNext())
            }
            // Accepted models are sorted ascending by selectionOrder, so orders 3, 1, 2 become 1,
            // 2, 3. They are then placed as a bucket -1 album at index 0, ahead of every real
            // bucket. These are the same model instances that their own albums also hold.
            if (everything.isNotEmpty()) {
                if (everything.size > 1) everything.sortWith(ImageModelComparator())
                val entire = AlbumModel().apply {
                    this.bucketId = -1
                    this.title = getString(IdRes.selectedAlbumTitle)
                    setImages(everything)
                }
                albumModels?.add(0, entire)
            }
        }
        // This also runs for a null or empty cursor, which leaves albumModels empty.
        showEmptyMessage()
    }

    fun clearSelection() {
        // Counts are reset before the list is cleared, so models still shown in albums lose their
        // badges on the redraw.
        selectedImages!!.forEach { it.selectedCount = 0 }
        selectedImages?.clear()
        adapter?.notifyDataSetChanged()
    }

    /**
     * Puts the linear album list back and asks the adapter to commit its pending mode. When that
     * returns false, the saved list position is restored. Returns the adapter's result, or true
     * with no layout change when the view or adapter is gone.
     */
    fun applyLayoutManager(): Boolean {
        val rv = recyclerView
        var changed = true
        if (rv != null && adapter != null) {
            rv.layoutManager = linearLayoutManager

            changed = adapter?.commitPendingMode() ?: false
            if (!changed) {
                linearLayoutManager?.scrollToPosition(savedScrollPosition)
            }
        }
        return changed
    }

    /**
     * The toast appears only when no album was built and SystemInfo.isAndroid13OrLater() is false;
     * the redraw happens in every case.
     */
    fun showEmptyMessage() {
        val models = albumModels
        if (models != null && models.size == 0) {
            if (!SystemInfo.isAndroid13OrLater()) {
                Toast.makeText(activity, "No photo/video found in your device", Toast.LENGTH_LONG).apply {
                    setGravity(Gravity.CENTER, 0, 0)
                    show()
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * restartLoader discards the current loader's data and queries again, which ends in
     * populateAlbums. Nothing happens while the fragment is not attached.
     */
    fun reload() {
        if (isAdded && activity != null) {
            Logger.log("MultiPhotoSelectorFragment", "reload()")
            LoaderManager.getInstance(this).restartLoader(getLoaderId(), null, this)
        }
    }

    /**
     * Acts only on a model already in selectedImages. One occurrence is removed and the count
     * decremented. Then every visible cell whose model has the same id is updated: at count 0 the
     * badge is hidden and the selected background removed, otherwise the badge shows the new
     * count, so 2 picks become 1.
     */
    fun deselectImage(imageModel: CollageImageModel) {
        val lst = selectedImages ?: return
        if (lst.contains(imageModel)) {
            imageModel.selectedCount--
            selectedImages?.remove(imageModel)

            // update visible badge(s)
            val rv = recyclerView!!
            val childCount = rv.childCount
            for (i in 0 until childCount) {
                val child = recyclerView?.getChildAt(i) ?: continue
                val model = child.tag as? CollageImageModel ?: continue
                if (model.id == imageModel.id) {
                    val badge = child.findViewById<TextView>(ViewIds.selectionCount)!!
                    val count = imageModel.selectedCount
                    if (count == 0) {
                        badge.visibility = View.GONE
                        child.background = null
                    } else {
                        badge.text = count.toString()
                    }
                }
            }
        }
    }

    /**
     * Called from onCreate once imageLoader and albumModels exist, since both are passed to the
     * adapter; subclasses can override it to supply another adapter.
     */
    protected open fun createAdapter(imageWidth: Int): MediaAdapter {
        return MediaAdapter(imageLoader, getActivity(), itemClickListener, albumModels, imageWidth, false)
    }

    /**
     * Opens a dialog showing the item at 80% of screen width, with its height from the aspect
     * ratio and capped at 75% of screen height. On a 1080×1920 screen a 4000×3000 image gets
     * 864×648, while a 1000×4000 image would need 3456 and is capped at 1440. Items whose size
     * reads as zero in either dimension are not shown.
     */
    protected open fun showPreview(imageModel: CollageImageModel) {
        val activity = requireActivity()
        val screenWidth = BaseApp.getScreenWidth(activity)
        val screenHeight = BaseApp.getScreenHeight(activity)

        val imageUri = MediaStoreUtils.getMediaUri(imageModel.id, false)
        Logger.log("MultiPhotoSelectorFragment", "showPreview() imageUri:$imageUri")

        val name = MediaStoreUtils.getDisplayName(imageUri)
        val size = BitmapIO.getImageSize(imageUri)

        val imgWidth = size.x
        val imgHeight = size.y
        if (imgWidth == 0 || imgHeight == 0) return

        val fullView = layoutInflater.inflate(DrawableRes.previewLayout, null)
        val imageView = fullView.findViewById<ImageView>(ViewIds.previewImage)
        val textView = fullView.findViewById<TextView>(ViewIds.previewName)

        // When there is no display name the caption is hidden; otherwise its width matches the
        // image's 80% of screen width.
        if (name == null) {
            textView!!.visibility = View.GONE
        } else {
            textView!!.text = name
            val mlp = textView.layoutParams
            mlp.width = (screenWidth * 0.8).toInt()
            textView.layoutParams = mlp
        }

        val mlp1 = imageView!!.layoutParams
        mlp1.width = (screenWidth * 0.8).toInt()
        val scaledHeight = (mlp1.width * 1.0f * imgHeight / imgWidth)
        mlp1.height = if (scaledHeight > screenHeight * 0.75) (screenHeight * 0.75).toFloat().toInt() else scaledHeight.toInt()
        imageView.layoutParams = mlp1

        Dialog(activity).apply {
            setContentView(fullView)
            setCanceledOnTouchOutside(true)
            // Cancelling the dialog, by touching outside it or tapping the image, recycles the
            // image view's background drawable.
            setOnCancelListener(object : DialogInterface.OnCancelListener {
                override fun onCancel(dialog: DialogInterface?) {
                    Logger.log("MultiPhotoSelectorFragment", "releaseDrawable.")
                    BitmapTransforms.recycleDrawable(imageView.background)
                }
            })
            imageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    cancel()
                }
            })
            // Loading is requested with the full screen size as its bounds before the dialog is
            // shown.
            ImageLoader.loadUri(this@MultiPhotoSelectorFragment.context, imageUri, imageView, null,
                screenWidth, screenHeight, 0)
            show()
        }
    }

    /**
     * A hook called for every row in populateAlbums before the filter check; it is empty here, and
     * the GIF picker uses it to set gifOnly.
     */
    protected open fun prepareImageModel(imageModel: CollageImageModel) {
    }

    // ---- inner utils ----
    class ImageModelComparator : Comparator<CollageImageModel> {
        /**
         * Orders models ascending by selectionOrder, which populateAlbums uses to sort the
         * combined album.
         */
        override fun compare(lhs: CollageImageModel, rhs: CollageImageModel): Int {
            return compareValues(lhs.selectionOrder, rhs.selectionOrder)
        }
    }

    /**
     * canSelect gates each tap selection outside action mode and receives the fragment's
     * BitmapFetcher. onSelectionChanged is called only from selectImage's action-mode path.
     */
    interface SelectionListener {
        fun canSelect(imageModel: CollageImageModel, iloader: BitmapFetcher): Boolean
        fun onSelectionChanged()
    }
}

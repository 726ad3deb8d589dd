/*
 * Provides a full-screen editor where the user types or picks a short text, styles it with fonts,
 * text and background colors, background alpha, shadows, gradients or emboss, and saves the styled
 * preview as a PNG. Keystrokes go into a hidden EditText, and a TextWatcher copies them into the
 * preview TextView, which every control then restyles directly. Fields hold the current style
 * (background color and alpha, shadow offsets, selected font), and all the panels read and write
 * these shared values. onCreate registers the font picker launcher and reads arguments, and
 * onViewCreated wires the buttons and runs setupViews. Each control panel is inflated from its
 * ViewStub the first time updateControlPanel selects it. Saving crops the preview's drawing cache
 * into a cache file, notifies TextSavedListener and pops the fragment.
 */
package app.textedit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.EmbossMaskFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import app.base.BaseApp
import app.base.ClassRegistry
import logging.Logger
import app.media2.AssetLoader
import app.media2.FileUtils
import app.media2.TimeUtils
import app.media2.UriUtils
import app.photopreview.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.text.DateFormat
import java.util.Date
import java.util.Random

/**
 * Serves as its own click listener for every control button, and routes each id either to an
 * action (close, save, random) or to a panel switch through selectedControl and
 * updateControlPanel.
 */
class TextEditorFragment : Fragment(), View.OnClickListener {
    /**
     * Stubs for the four lazily built panels, looked up in onViewCreated and inflated at most once
     * each by updateControlPanel.
     */
    private var fontListStub: ViewStub? = null
    private var fontGridStub: ViewStub? = null
    private var alphaStub: ViewStub? = null
    private var shadowStub: ViewStub? = null
    /**
     * Roots of the inflated panels; null means the panel has not been inflated for the current
     * view hierarchy, and onDestroyView resets them to null.
     */
    private var fontListView: View? = null
    private var fontGridView: View? = null
    private var alphaView: View? = null
    private var shadowView: View? = null
    /**
     * Written by the global layout listener as the decor view height minus the bottom of the
     * visible window frame.
     */
    private var keyboardHeight = 0
    /**
     * Set by handleCustomFont and cleared when a grid font is clicked; while true, randomizeStyle
     * keeps the current typeface.
     */
    private var customFontPicked = false
    /**
     * Built once in setupViews; the last entry is not shown as text but switches the panel to
     * keyboard input when clicked in the list.
     */
    private var sampleTexts: Array<String>? = null
    /**
     * Decoded on first use and shared by the color, background and shadow pickers, which all
     * sample it at row 10.
     */
    private var paletteBitmap: Bitmap? = null
    /**
     * View id of the active control; onClick stores any id other than close, save and random here.
     */
    private var selectedControl = 0
    /**
     * Suffix for saved image names, raised only after a write and listener call succeed.
     */
    private var savedImageCount = 0
    private lateinit var textWatcher: TextWatcher
    private var selectedFont: FontItem? = null
    /**
     * Shadow color and offsets, set by the shadow panel and applyRandomShadow and reapplied
     * together on every shadow change.
     */
    private var shadowColor = 0
    private var shadowDx = 0
    private var shadowDy = 0
    private var shadowRadius = 0f
    /**
     * Despite its name, holds the preview's background color chosen in the background picker or by
     * randomizeStyle; setupViews starts it at GREEN.
     */
    private var textColor = 0
    /**
     * Background alpha from 0 to 255, placed into the top byte when building the background color.
     */
    private var textAlpha = 0
    /**
     * Text currently shown in the preview; the watcher updates it and onResume writes it back into
     * the preview.
     */
    private var sampleText: String? = null
    /**
     * Text passed in through the fragment arguments, used as the first preview text when
     * non-empty.
     */
    private var initialText: String? = null
    private var textSavedListener: TextSavedListener? = null
    private lateinit var fontPickerLauncher: ActivityResultLauncher<Intent>
    private var inputField: EditText? = null
    private var previewText: TextView? = null
    private var listButton: ImageButton? = null
    private var gridButton: ImageButton? = null
    private var alphaButton: ImageButton? = null
    private var shadowButton: ImageButton? = null
    /**
     * Filled once by loadFontList in the order external files, asset fonts, preloaded fonts; grid
     * positions and the default index refer to this order.
     */
    private val fonts: MutableList<FontItem> = ArrayList()
    /**
     * Shuffled in place by applyGradient, so its order differs from one gradient to the next.
     */
    private val colorPalette =
        intArrayOf(Color.RED, Color.MAGENTA, Color.GREEN, Color.GRAY, Color.BLUE, Color.YELLOW, Color.WHITE)
    private val random = Random()
    /**
     * Light direction buffer reused by each emboss, filled with three random components.
     */
    private val embossLight = FloatArray(3)

    /**
     * @property name the font name
     * @property type the font type, 1 - assets 2 - preloaded 3 - external file
     * @property resourceId the font resource id
     * @property path the font path
     */
    class FontItem {
        var type = 0
        var resourceId = 0
        // Set only for preloaded fonts, where it names the preview image; path is set for asset
        // and external fonts.
        var name: String? = null
        var path: String? = null
    }

    /**
     * Applies a retrieved typeface to the captured view; with a null view the result is dropped.
     * Asset and file fonts call it synchronously from loadTypeface.
     */
    private inner class TypefaceCallback(private val view: TextView?) : ResourcesCompat.FontCallback() {
        override fun onFontRetrieved(typeface: Typeface) {
            view?.typeface = typeface
        }

        /**
         * Logs the failure reason; the view keeps its previous typeface.
         */
        override fun onFontRetrievalFailed(i: Int) {
            Logger.e("FragmentEditorText", "onFontRetrievalFailed:$i")
        }
    }

    /**
     * @param parentView The root view.
     */
    private fun setupViews(parentView: View) {
        // The drawing cache is enabled here because saveTextAsImage reads the preview pixels from
        // drawingCache.
        previewText = parentView.findViewById<TextView>(R.id.text_preview)
        previewText?.isDrawingCacheEnabled = true
        inputField = parentView.findViewById(R.id.input_text)
        // Fully transparent but still focusable, so it receives keystrokes that the watcher
        // mirrors into the preview.
        inputField?.alpha = 0f
        // add listener to root layout, listen to keyboard visibility changes
        val rootLinearLayout = parentView.findViewById<FrameLayout>(R.id.container)!!
        // Runs on every layout pass and only ever grows the container to at least the keyboard
        // height, never shrinking it. Example: decor height 2400, visible bottom 1500 gives 900,
        // so a container height of 600 becomes 900.
        parentView.viewTreeObserver.addOnGlobalLayoutListener {
            // The listener can fire while the fragment is detached, when requireActivity would
            // throw.
            if (activity == null) return@addOnGlobalLayoutListener
            val r = Rect()
            val rootView = requireActivity().window.decorView
            rootView.getWindowVisibleDisplayFrame(r)
            // find the keyboard height
            keyboardHeight = rootView.height - r.bottom
            Logger.d("FragmentEditorText", "rootView.height:" + rootView.height)
            Logger.d("FragmentEditorText", "r.bottom:" + r.bottom + " r.top:" + r.top)
            Logger.d("FragmentEditorText", "Keyboard height: $keyboardHeight")
            // The container's layout params must be LinearLayout.LayoutParams, otherwise this cast
            // throws.
            val lp = rootLinearLayout.layoutParams as LinearLayout.LayoutParams
            Logger.d("FragmentEditorText", "lp.height:" + lp.height)
            if (lp.height < keyboardHeight) {
                lp.height = keyboardHeight
                Logger.d("FragmentEditorText", "lp.height:$keyboardHeight")
                rootLinearLayout.layoutParams = lp
            }
        }
        // Registered in onResume and removed in onPause; each change replaces sampleText and the
        // preview text with the whole field content.
        textWatcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Logger.d("FragmentEditorText", "onTextChanged:$s")
                sampleText = s.toString()
                previewText?.text = sampleText
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        }
        // Built only once per fragment instance, so the date entries reflect the first time the
        // view was set up.
        if (sampleTexts == null) {
            sampleTexts = arrayOf(
                DateFormat.getDateInstance(DateFormat.SHORT).format(Date()),
                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(Date()),
                requireActivity().getString(R.string.default_text),
                TimeUtils.getGreeting(),
                "Followme",
                "Keyboard"
            )
        }
        // Uses initialText unless it is null or empty, otherwise the second sample, the medium
        // date and time.
        sampleText = if (initialText != null && "" != initialText) initialText else sampleTexts!![1]
        textAlpha = 255
        textColor = Color.GREEN
        previewText?.setBackgroundColor(Color.TRANSPARENT)
        loadFontList()
        // The default font is the sixth entry, so which font it is depends on how many external
        // and asset fonts were loaded first.
        selectedFont = fonts[5]
        applyFont(previewText, selectedFont)
        // These shadow values are stored but not drawn yet; the shadow panel or applyRandomShadow
        // applies them later.
        shadowRadius = 5f
        shadowDx = 8
        shadowDy = 8
        shadowColor = Color.RED
    }

    /**
     * Shows or hides the keyboard for the hidden input field; hiding uses the field's window
     * token, so the field must be attached.
     */
    private fun toggleSoftInput(show: Boolean) {
        Logger.d("FragmentEditorText", "showSoftInput() isShow:$show")
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (show) {
            imm.showSoftInput(inputField, 1)
        } else {
            imm.hideSoftInputFromWindow(inputField?.windowToken, 1)
        }
    }

    /**
     * @param parentView The inflated font grid view.
     */
    private fun setupFontGrid(parentView: View) {
        val fontGrid = parentView.findViewById<GridView>(R.id.font_grid)!!
        val openFontButton = parentView.findViewById<FloatingActionButton>(R.id.open_font_button)!!
        val downloadFontButton =
            parentView.findViewById<FloatingActionButton>(R.id.download_font_button)!!
        // Reads fonts directly by position; getItem returns null, so the click handler indexes
        // fonts itself.
        val fontAdapter: BaseAdapter = object : BaseAdapter() {
            override fun getCount(): Int {
                return fonts.size
            }

            override fun getItem(position: Int): Any? {
                return null
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                var convertView = convertView
                // Returns an empty view for positions beyond the list instead of indexing past its
                // end.
                if (position >= fonts.size) {
                    return View(activity)
                }
                val fontItem = fonts[position]
                // Preloaded fonts show a PNG from fonts_preview/<name>.png, asset and external
                // fonts render a sample string in the font itself, and other types show an empty
                // view. A recycled view is reused only when its class matches the needed one.
                when (fontItem.type) {
                    2 -> {
                        if (convertView !is ImageView) {
                            convertView = ImageView(activity)
                        }
                        val bitmap = AssetLoader.decodeAssetBitmap("fonts_preview/" + fontItem.name + ".png")
                        (convertView as ImageView).setImageBitmap(bitmap)
                        convertView.setPadding(0, 0, 0, 0)
                    }

                    3, 1 -> {
                        if (convertView !is TextView) {
                            convertView = TextView(activity)
                            convertView.gravity = Gravity.CENTER
                            convertView.setLines(1)
                            convertView.maxLines = 1
                        }
                        applyFont(convertView as TextView, fontItem)
                        convertView.text = "ABCabc123"
                        convertView.setPadding(0, 30, 0, 30)
                    }

                    else -> convertView = View(activity)
                }
                // Identity comparison marks the selected entry with a translucent background and
                // clears it on all others.
                if (fonts[position] === selectedFont) {
                    convertView!!.setBackgroundColor(-0x5F000001) // translucent white
                } else {
                    convertView!!.setBackgroundColor(Color.TRANSPARENT)
                }
                return convertView
            }
        }
        fontGrid.adapter = fontAdapter
        // Selecting a grid font clears customFontPicked so randomizing may change fonts again, and
        // refreshes the grid so the highlight moves.
        fontGrid.onItemClickListener = AdapterView.OnItemClickListener { parent, v, position, id ->
            selectedFont = fonts[position]
            customFontPicked = false
            fontAdapter.notifyDataSetChanged()
            applyFont(previewText, selectedFont)
        }
        // Opens a system picker for TTF files; the result goes through fontPickerLauncher to
        // handleCustomFont, and launch errors are printed.
        openFontButton.setOnClickListener { v: View? ->
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "font/ttf"
            try {
                fontPickerLauncher.launch(intent)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        // Opens the shop activity in select mode for fonts through the same launcher, so its
        // result is handled as a URI in the returned intent's data.
        downloadFontButton.setOnClickListener { v: View? ->
            val intent = Intent(context, ClassRegistry.shopActivityClass)
            try {
                intent.putExtra("types", arrayOf("fonts"))
                intent.putExtra("select_mode", true)
                fontPickerLauncher.launch(intent)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * @param parentView The inflated sample text list.
     */
    private fun setupFontList(parentView: View) {
        // The font list stub must inflate a ListView as its root, otherwise this cast throws.
        val fontList = parentView as ListView
        val fontArrayAdapter = ArrayAdapter(
            requireActivity(), android.R.layout.simple_list_item_1, sampleTexts!!
        )
        fontList.adapter = fontArrayAdapter
        fontList.onItemClickListener =
            AdapterView.OnItemClickListener { parent, v, position, id ->
                if (position == sampleTexts!!.size - 1) {
                    selectedControl = R.id.control_text
                    updateControlPanel()
                    return@OnItemClickListener
                }
                // Other entries only change the preview text; sampleText is not updated, so
                // onResume restores the earlier text.
                val text = sampleTexts!![position]
                previewText?.text = text
            }
    }

    /**
     * @param parentView The inflated shadow control view.
     */
    private fun setupShadowControls(parentView: View) {
        if (paletteBitmap == null)
            paletteBitmap = BitmapFactory.decodeResource(requireActivity().resources, R.drawable.text_palette)
        val shadowPickerSelect = parentView.findViewById<View>(R.id.shadow_picker_select)!!
        val shadowPickerFrame = parentView.findViewById<View>(R.id.shadow_picker_frame)!!
        val selectLayoutParams = shadowPickerSelect.layoutParams as LinearLayout.LayoutParams
        val selectWidth = paletteBitmap!!.width
        // The marker follows the finger, centered on it, and x is scaled to a palette column.
        // Example: frame width 500, palette width 250, x 200 gives column 100. Only columns 1 to
        // width minus 1 are sampled; applying the shadow clears any emboss filter and gradient
        // shader.
        shadowPickerFrame.setOnTouchListener { v: View, event: MotionEvent ->
            val x = event.x
            selectLayoutParams.leftMargin = x.toInt() - shadowPickerSelect.width / 2
            shadowPickerSelect.setLayoutParams(selectLayoutParams)
            val pos = (x / v.width * selectWidth).toInt()
            if (pos in 1..<selectWidth) {
                shadowColor = paletteBitmap!!.getPixel(pos, 10)
                previewText?.getPaint()?.setMaskFilter(null)
                previewText?.getPaint()?.shader = null
                previewText?.setShadowLayer(shadowRadius, shadowDx.toFloat(), shadowDy.toFloat(), shadowColor)
            }
            // Returning true keeps move events coming, so dragging updates the color continuously.
            true
        }
        // Starts the marker off to the left so no color looks selected.
        selectLayoutParams.leftMargin = -100
        shadowPickerSelect.setLayoutParams(selectLayoutParams)
        val seekBarChangeListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val id = seekBar.id
                Logger.d("FragmentEditorText", "shadow onProgressChanged:$progress")
                if (id == R.id.shadow_seek_bar_dx) {
                    // Progress 50 means zero offset and the ends map to minus and plus
                    // maxShadowRadius. Example: maxShadowRadius 30 and progress 75 give (25 / 50)
                    // * 30 = 15.
                    shadowDx = ((progress - 50) * 1f / 50 * maxShadowRadius).toInt()
                } else if (id == R.id.shadow_seek_bar_dy) {
                    shadowDy = ((progress - 50) * 1f / 50 * maxShadowRadius).toInt()
                }
                // Each change removes the emboss filter and gradient shader and redraws the shadow
                // with both offsets.
                previewText!!.paint.maskFilter = null
                previewText!!.paint.shader = null
                previewText!!.setShadowLayer(shadowRadius, shadowDx.toFloat(), shadowDy.toFloat(), shadowColor)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }
        val shadowSeekBarDx = parentView.findViewById<SeekBar>(R.id.shadow_seek_bar_dx)!!
        val shadowSeekBarDy = parentView.findViewById<SeekBar>(R.id.shadow_seek_bar_dy)!!
        // init seek bar
        shadowSeekBarDx.progress = (50 + shadowDx * 1f / maxShadowRadius * 50f).toInt()
        shadowSeekBarDy.progress = (50 + shadowDy * 1f / maxShadowRadius * 50f).toInt()
        shadowSeekBarDx.setOnSeekBarChangeListener(seekBarChangeListener)
        shadowSeekBarDy.setOnSeekBarChangeListener(seekBarChangeListener)
    }

    /**
     * Wraps the view in a TypefaceCallback; for preloaded fonts the typeface may arrive after this
     * returns.
     */
    private fun applyFont(view: TextView?, fontItem: FontItem?) {
        loadTypeface(fontItem, TypefaceCallback(view))
    }

    /**
     * A null item or an unknown type does nothing. Asset fonts load from fonts/<path> with no
     * catch, preloaded fonts go through ResourcesCompat with the callback, and file fonts print
     * failures without calling the callback.
     */
    private fun loadTypeface(fontItem: FontItem?, callback: ResourcesCompat.FontCallback) {
        if (fontItem != null)
            when (fontItem.type) {
                1 -> {
                    callback.onFontRetrieved(
                        Typeface.createFromAsset(requireActivity().getAssets(), "fonts/" + fontItem.path)
                    )
                }

                2 -> {
                    try {
                        ResourcesCompat.getFont(requireContext(), fontItem.resourceId, callback, null)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                3 -> {
                    try {
                        val typeface = Typeface.createFromFile(fontItem.path)
                        callback.onFontRetrieved(typeface)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
    }

    /**
     * Runs only while the list is empty, so repeated view setups do not duplicate entries. The
     * app-specific external fonts folder can be null when storage is unavailable, in which case
     * only asset and preloaded fonts are added.
     */
    private fun loadFontList() {
        if (fonts.size == 0) {
            val appFontFolder = requireActivity().getExternalFilesDir("fonts")
            if (appFontFolder != null && appFontFolder.exists()) {
                val files = appFontFolder.listFiles()
                if (files != null) {
                    for (file in files) {
                        val font = FontItem()
                        font.type = 3
                        font.path = file.absolutePath
                        fonts.add(font)
                    }
                }
            }
            val list = requireActivity().getAssets().list("fonts")
            if (list != null) {
                for (fileName in list) {
                    val font = FontItem()
                    font.type = 1
                    font.path = fileName
                    fonts.add(font)
                }
            }
            loadPreloadedFonts()
        }
    }

    private fun loadPreloadedFonts() {
        // Looks up the preloaded_fonts array by name; id 0 means it does not exist and no
        // preloaded fonts are added.
        val id = resources.getIdentifier("preloaded_fonts", "array", requireContext().packageName)
        // font_file_names is read in parallel with the typed array by index, so both arrays must
        // have matching order and length.
        val fontFileNames = resources.getStringArray(R.array.font_file_names)
        if (id != 0 && fontFileNames.size > 0) {
            val ar = resources.obtainTypedArray(id)
            val len = ar.length()
            for (i in 0..<len) {
                val resourceId = ar.getResourceId(i, 0)
                // Entries without a resource id are skipped, but i still advances, which keeps the
                // two arrays aligned.
                if (resourceId != 0) {
                    val font = FontItem()
                    font.type = 2
                    font.resourceId = resourceId
                    val xmlName = fontFileNames[i]
                    // Takes the text between font/ and .xml, ignoring case, as the preview name;
                    // for example res/font/serif_bold.xml gives serif_bold.
                    font.name = xmlName.substring(
                        xmlName.indexOf("font/", 0, true) + 5,
                        xmlName.indexOf(".xml", 0, true)
                    )
                    fonts.add(font)
                }
            }
            // The typed array is recycled only after every entry has been read.
            ar.recycle()
        }
    }

    /**
     * Always fully opaque, with each channel drawn uniformly from 0 to 255.
     */
    private fun randomColor(): Int {
        val a = 0xFF
        val r = random.nextInt(256)
        val g = random.nextInt(256)
        val b = random.nextInt(256)
        return Color.argb(a, r, g, b)
    }

    /**
     * Always gives the text a new random color; the background is recolored only when textColor is
     * no longer the starting GREEN.
     */
    private fun randomizeStyle() {
        previewText?.setTextColor(randomColor())
        if (textColor != Color.GREEN) {
            textColor = randomColor()
            previewText?.setBackgroundColor(textColor)
        }
        // The font is changed only when no custom font has been picked.
        if (!customFontPicked) {
            selectedFont = fonts[random.nextInt(fonts.size)]
            applyFont(previewText, selectedFont)
        }
        // Clears shadow, mask filter and shader first, so each randomization starts from an
        // unstyled paint and effects do not stack.
        previewText?.setShadowLayer(0f, 0f, 0f, 0)
        previewText?.paint?.setMaskFilter(null)
        previewText?.paint?.shader = null
        // Draws 0 to 3: three out of four outcomes apply a gradient and 3 applies a random shadow.
        val value = random.nextInt(4)
        Logger.d("FragmentEditorText", "value:$value")
        when (value) {
            0, 1, 2 -> applyGradient()
            3 -> applyRandomShadow()
            4 -> applyRandomEmboss()
        }
    }

    /**
     * In-place Fisher-Yates shuffle: each step swaps position i with a random index from 0 to i.
     */
    private fun shuffle(ar: IntArray) {
        for (i in ar.size - 1 downTo 1) {
            val index = random.nextInt(i + 1)
            val a = ar[index]
            ar[index] = ar[i]
            ar[i] = a
        }
    }

    /**
     * The emoji control only randomizes and leaves panels as they are. Every other control hides
     * all panels and clears all button highlights, then shows only its own panel. The text control
     * focuses the input and shows the keyboard, the others hide it. Each panel is inflated and set
     * up only when its view is null, because a ViewStub can be inflated once.
     */
    private fun updateControlPanel() {
        Logger.d("FragmentEditorText", "updateControlView()")
        if (selectedControl == R.id.control_emoji) {
            randomizeStyle()
        } else {
            fontListView?.visibility = View.GONE
            fontGridView?.visibility = View.GONE
            alphaView?.visibility = View.GONE
            shadowView?.visibility = View.GONE
            listButton?.background = null
            gridButton?.background = null
            alphaButton?.background = null
            shadowButton?.background = null
            if (selectedControl == R.id.control_text) {
                inputField?.requestFocus()
                toggleSoftInput(true)
            } else {
                toggleSoftInput(false)
                if (selectedControl == R.id.control_font_list) {
                    if (fontListView == null) {
                        fontListView = fontListStub?.inflate()
                        fontListView?.let { setupFontList(it) }
                    }
                    fontListView?.visibility = View.VISIBLE
                    listButton?.setBackgroundResource(R.drawable.appwidget_rounded_denim)
                } else if (selectedControl == R.id.control_font_grid) {
                    if (fontGridView == null) {
                        fontGridView = fontGridStub?.inflate()
                        fontGridView?.let { setupFontGrid(it) }
                    }
                    fontGridView?.visibility = View.VISIBLE
                    gridButton?.setBackgroundResource(R.drawable.appwidget_rounded_denim)
                } else if (selectedControl == R.id.control_alpha) {
                    if (alphaView == null) {
                        alphaView = alphaStub?.inflate()
                        alphaView?.let { setupAlphaControls(it) }
                    }
                    alphaView?.visibility = View.VISIBLE
                    alphaButton?.setBackgroundResource(R.drawable.appwidget_rounded_denim)
                } else if (selectedControl == R.id.control_shadow) {
                    if (shadowView == null) {
                        shadowView = shadowStub?.inflate()
                        shadowView?.let { setupShadowControls(it) }
                    }
                    shadowView?.visibility = View.VISIBLE
                    shadowButton?.setBackgroundResource(R.drawable.appwidget_rounded_denim)
                }
            }
        }
    }

    fun setTextSavedListener(listener: TextSavedListener?) {
        textSavedListener = listener
    }

    /**
     * Returns without effect when detached, when there is no preview, or when its text is null.
     */
    private fun saveTextAsImage() {
        if (activity == null || previewText == null || previewText!!.text == null) {
            return
        }
        val text = previewText!!.text
        // Empty text saves nothing and leaves the editor open.
        if (text.isNotEmpty()) {
            // crop for text bitmap
            val textRect = Rect()
            val textPaint = previewText!!.paint
            textPaint.getTextBounds(previewText!!.text.toString(), 0, previewText!!.text.length, textRect)
            val bitmap = previewText!!.drawingCache
            if (bitmap != null) {
                // Keeps a 20 pixel margin around the measured text, capped at the cache width and
                // centered horizontally at full height. Example: cache width 1080 and text width
                // 300 give a clip of 320 starting at 380.
                var clipWidth = textRect.width() + 20
                // Cannot exceed bitmap width
                if (clipWidth > bitmap.width) clipWidth = bitmap.width
                var leftOffset = bitmap.width / 2 - clipWidth / 2
                if (leftOffset < 0) leftOffset = 0
                val newBitmap = Bitmap.createBitmap(bitmap, leftOffset, 0, clipWidth, bitmap.height)
                val imageName = "text_$savedImageCount.png"
                val outFile = FileUtils.createCacheFile(imageName)
                try {
                    // Writes the crop as a PNG at quality 100; only FileNotFoundException is
                    // caught here.
                    FileOutputStream(outFile!!.absolutePath).use { out ->
                        newBitmap.compress(
                            Bitmap.CompressFormat.PNG,
                            100,
                            out
                        )
                    }
                    // The listener receives the file path and the preview text.
                    if (textSavedListener != null)
                        textSavedListener!!.onTextImageSaved(
                            outFile.absolutePath,
                            if (previewText!!.text != null) previewText!!.text.toString() else null
                        )
                    savedImageCount++
                } catch (ex: FileNotFoundException) {
                    ex.printStackTrace()
                }
            } else {
                Logger.e("FragmentEditorText", "Text bitmap is null.")
            }
            // Closes the editor after any non-empty save, whether or not the write succeeded.
            closeEditor()
        }
    }

    /**
     * Apply a shadow layer to TextView.
     */
    private fun applyRandomShadow() {
        // Offsets are drawn uniformly between minus and plus maxShadowRadius and truncated toward
        // zero. Example: radius 30 and nextFloat 0.25 give 0.25 * 60 - 30 = -15. The blur radius
        // stays at the current shadowRadius.
        previewText?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        shadowColor = randomColor()
        shadowDx = (random.nextFloat() * maxShadowRadius * 2 - maxShadowRadius).toInt()
        shadowDy = (random.nextFloat() * maxShadowRadius * 2 - maxShadowRadius).toInt()
        previewText?.setShadowLayer(shadowRadius, shadowDx.toFloat(), shadowDy.toFloat(), shadowColor)
    }

    /**
     * Apply a emboss layer to TextView.
     */
    private fun applyRandomEmboss() {
        // Uses a software layer because EmbossMaskFilter is not drawn on hardware layers. Ranges:
        // light components 0 to 1, ambient 0 to 1, specular 5 to 15, blur 2 to 10.
        previewText?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        embossLight[0] = random.nextFloat()
        embossLight[1] = random.nextFloat()
        embossLight[2] = random.nextFloat()
        val ambient = random.nextFloat()
        val specular = random.nextFloat() * 10 + 5
        val blurRadius = random.nextFloat() * 8 + 2
        // three float values for x, y, and z axis.
        // ambient = 0 to 1.0, specular >= 0,
        val emboss = EmbossMaskFilter(embossLight, ambient, specular, blurRadius)
        previewText!!.paint.setMaskFilter(emboss)
    }

    /**
     * Apply gradient color to TextView.
     */
    private fun applyGradient() {
        // Spreads the shuffled palette evenly from y 0 to y equal to the preview width, then
        // rotates the gradient 90 degrees through its local matrix; MIRROR reflects the colors
        // beyond that span.
        previewText?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        shuffle(colorPalette)
        val linearGradient = LinearGradient(
            0f, 0f, 0f,
            previewText!!.width.toFloat(),
            colorPalette, null, Shader.TileMode.MIRROR
        )
        val matrix = Matrix()
        matrix.setRotate(90f)
        linearGradient.setLocalMatrix(matrix)
        previewText?.paint?.shader = linearGradient
    }

    /**
     * Pops this fragment off the back stack and then hides the keyboard; with no activity or input
     * field it does nothing.
     */
    private fun closeEditor() {
        if (activity == null || inputField == null) {
            return
        }
        requireActivity().supportFragmentManager.popBackStack()
        // hide software input
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(inputField!!.windowToken, 0)
    }

    /**
     * Resolves the URI to a file path, and does nothing when no path is found. The typeface goes
     * straight onto the preview without changing selectedFont. The file is copied into the
     * external fonts folder only when no file of that name exists there. Because fonts loads only
     * once, the copy appears in the grid in a later fragment instance. A failed load leaves
     * customFontPicked unchanged.
     */
    private fun handleCustomFont(destUri: Uri?) {
        Logger.d("FragmentEditorText", "handleCustomFont")
        if (destUri != null) {
            val srcPath = UriUtils.getFilePath(destUri)
            Logger.d("FragmentEditorText", "$destUri $srcPath")
            if (srcPath != null) {
                try {
                    val typeface = Typeface.createFromFile(srcPath)
                    previewText?.typeface = typeface
                    customFontPicked = true

                    // copy font file to the fonts folder
                    val fileNameIndex = srcPath.lastIndexOf("/")
                    if (fileNameIndex != -1) {
                        val fileName = srcPath.substring(fileNameIndex + 1)
                        val fontFile = FileUtils.getExternalFile("fonts", fileName, false)!!
                        if (!fontFile.exists()) {
                            val destFileUri = Uri.fromFile(fontFile)
                            FileUtils.copyUri(destUri, destFileUri)
                            Logger.d("FragmentEditorText", "copy file $destFileUri")
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * @param parentView The inflated color and alpha control view.
     */
    private fun setupAlphaControls(parentView: View) {
        if (paletteBitmap == null)
            paletteBitmap = BitmapFactory.decodeResource(requireActivity().resources, R.drawable.text_palette)
        val colorPickerFrame = parentView.findViewById<View>(R.id.color_picker_frame)!!
        val colorPickerSelect = parentView.findViewById<View>(R.id.color_picker_select)!!
        val bgColorPickerBg = parentView.findViewById<View>(R.id.bg_color_picker_bg)!!
        val bgColorPickerSelect = parentView.findViewById<View>(R.id.bg_color_picker_select)!!
        val selectWidth = paletteBitmap!!.width
        val lpColor = colorPickerSelect.layoutParams as LinearLayout.LayoutParams
        // The text color picker maps touches to the palette like the shadow picker, and clears the
        // gradient shader so the solid color shows; shadow and emboss are kept.
        colorPickerFrame.setOnTouchListener { v: View, event: MotionEvent ->
            val x = event.x
            lpColor.leftMargin = x.toInt() - colorPickerSelect.width / 2
            colorPickerSelect.setLayoutParams(lpColor)
            val pos = (x / v.width * selectWidth).toInt()
            if (pos in 1..<selectWidth) {
                val selectedColor = paletteBitmap!!.getPixel(pos, 10)
                Logger.d("FragmentEditorText", "setTextColor: $selectedColor")
                previewText?.getPaint()?.shader = null
                previewText!!.setTextColor(selectedColor)
            }
            true
        }
        val lpBgColor = bgColorPickerSelect.layoutParams as LinearLayout.LayoutParams
        // Stores the sampled color in textColor and combines it with textAlpha. Example: alpha 128
        // and RGB 0x336699 give 0x80336699.
        bgColorPickerBg.setOnTouchListener { v: View, event: MotionEvent ->
            val x = event.x
            lpBgColor.leftMargin = x.toInt() - bgColorPickerSelect.width / 2
            bgColorPickerSelect.setLayoutParams(lpBgColor)
            val pos = (x / v.width * selectWidth).toInt()
            if (pos in 1..<selectWidth) {
                textColor = paletteBitmap!!.getPixel(pos, 10)
                val color = (textAlpha shl 24) + (textColor and 0xffffff)
                Logger.d("FragmentEditorText", "color setBackgroundColor: $color")
                previewText!!.setBackgroundColor(color)
            }
            true
        }
        // Only the background marker starts off to the left; the text color marker keeps its
        // layout position.
        lpBgColor.leftMargin = -100
        bgColorPickerSelect.setLayoutParams(lpBgColor)
        val bgAlphaSeekBar = parentView.findViewById<SeekBar>(R.id.bg_alpha_seek_bar)!!
        bgAlphaSeekBar.setPadding(0, 0, 0, 0)
        val seekBarChangeListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress 0 is fully opaque and 100 fully transparent. Example: progress 40 gives
                // 60 * 255 / 100 = 153.
                textAlpha = ((100 - progress) * 255f / 100).toInt()
                val color = (textAlpha shl 24) + (textColor and 0xffffff)
                Logger.d("FragmentEditorText", "alpha setBackgroundColor: $color")
                previewText!!.setBackgroundColor(color)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }
        // init seek bar
        bgAlphaSeekBar.progress = 100 - (textAlpha * 1f / 255 * 100).toInt()
        bgAlphaSeekBar.setOnSeekBarChangeListener(seekBarChangeListener)
    }

    /**
     * Close, save and random act at once; any other id becomes the selected control and updates
     * the panels.
     */
    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.control_close) {
            closeEditor()
        } else if (id == R.id.control_save) {
            saveTextAsImage()
        } else if (id == R.id.control_random) {
            randomizeStyle()
        } else {
            selectedControl = id
            updateControlPanel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launcher is registered in onCreate because the Activity Result API requires
        // registration before the fragment is started. Only an OK result carrying an intent
        // reaches handleCustomFont.
        fontPickerLauncher =
            registerForActivityResult<Intent, ActivityResult>(ActivityResultContracts.StartActivityForResult()) {
                result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val data = result.data
                    if (data != null) {
                        handleCustomFont(data.data)
                    }
                }
            }
        // 1.5 percent of the screen height, for example 36 for a height of 2400. It is stored in
        // the companion, so all instances share it.
        maxShadowRadius = (BaseApp.getScreenHeight(requireActivity()) * 0.015).toInt()
        // initialText changes only when the argument is present and non-null.
        if (arguments != null && requireArguments().getString(BUNDLE_INPUT_TEXT) != null)
            initialText = requireArguments().getString(BUNDLE_INPUT_TEXT)
        Logger.d("FragmentEditorText", "onCreate() MAX_SHADOW_V:$maxShadowRadius")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.d("FragmentEditorText", "onCreateView() Starts")
        val view: View = inflater.inflate(R.layout.activity_text_editor, container, false)
        return view
    }

    /**
     * Clears the panel references so a recreated view inflates its panels again from the new
     * stubs.
     */
    override fun onDestroyView() {
        fontListView = null
        fontGridView = null
        alphaView = null
        shadowView = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        Logger.d("FragmentEditorText", "onPause()")
        // Detaching here keeps onResume's setText("") from overwriting sampleText before the
        // watcher is attached again.
        inputField?.removeTextChangedListener(textWatcher)
    }

    override fun onResume() {
        super.onResume()
        Logger.d("FragmentEditorText", "onResume()")
        // Clears the field before attaching the watcher, then restores the preview from sampleText
        // and shows the selected panel, the text input by default.
        inputField?.setText("")
        inputField?.addTextChangedListener(textWatcher)
        Logger.d("FragmentEditorText", "sampleText:$sampleText")
        previewText?.text = sampleText
        updateControlPanel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Close, save, random, text and emoji buttons must exist in the layout or these calls
        // throw; the four panel buttons are optional.
        view.findViewById<View>(R.id.control_close)!!.setOnClickListener(this)
        view.findViewById<View>(R.id.control_save)!!.setOnClickListener(this)
        view.findViewById<View>(R.id.control_random)!!.setOnClickListener(this)
        view.findViewById<ImageButton>(R.id.control_text)!!.setOnClickListener(this)
        listButton = view.findViewById(R.id.control_font_list)
        listButton?.setOnClickListener(this)
        gridButton = view.findViewById(R.id.control_font_grid)
        gridButton?.setOnClickListener(this)
        alphaButton = view.findViewById(R.id.control_alpha)
        alphaButton?.setOnClickListener(this)
        shadowButton = view.findViewById(R.id.control_shadow)
        shadowButton?.setOnClickListener(this)
        view.findViewById<ImageButton>(R.id.control_emoji)!!.setOnClickListener(this)

        // setup views
        setupViews(view)
        fontListStub = view.findViewById(R.id.font_list_stub)
        fontGridStub = view.findViewById(R.id.font_grid_stub)
        alphaStub = view.findViewById(R.id.alpha_stub)
        shadowStub = view.findViewById(R.id.shadow_stub)
        // The text input is the default control, so onResume focuses the input and shows the
        // keyboard.
        selectedControl = R.id.control_text

        Logger.d("FragmentEditorText", "onCreateView() Ends")
    }

    /**
     * Called after the PNG is written, with its absolute path and the preview text.
     */
    interface TextSavedListener {
        fun onTextImageSaved(path: String, text: String?)
    }

    companion object {
        private const val BUNDLE_INPUT_TEXT = "BUNDLE_INPUT_TEXT"
        /**
         * A companion var, so every instance shares it and each onCreate overwrites it; 30 applies
         * only before the first onCreate.
         */
        private var maxShadowRadius = 30
    }
}

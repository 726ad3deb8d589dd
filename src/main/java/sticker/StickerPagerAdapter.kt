/*
 * Supplies one StickerGridFragment page per sticker category and hands each page the category and
 * its list of sticker paths. Paths come from files in a directory on disk, sorted by lower-cased
 * name with thumbnail files left out, or from an asset folder sorted by the number before the
 * first dot. Results are cached per page position.
 */
package sticker

import android.content.Context
import android.os.Bundle
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import crashlog.CrashReporter
import logging.Logger
import app.textedit.StickerGridFragment
import stickermodel.StickerCategory
import java.io.File
import java.util.Locale

class StickerPagerAdapter(fm: FragmentManager?, private val context: Context, private val stickerMenus: Array<StickerCategory>) : FragmentStatePagerAdapter(fm!!) {

    /**
     * A null value means the page is not loaded yet or its load failed, so it is listed again on
     * the next request.
     */
    private val pathCache = ArrayMap<Int, Array<String>?>(stickerMenus.size)

    /**
     * Lists the sticker paths of a category and caches them.
     *
     * @param position index of the category
     */
    private fun loadStickers(position: Int): Array<String>? {
        if (pathCache.get(position) == null) {
            try {
                val stickerCategory = stickerMenus[position]

                if (stickerCategory.type == 1) {
                    stickerCategory.path?.let {
                        val dir = File(it)

                        // If the directory cannot be listed this yields null, which is stored and
                        // retried next time.
                        dir.listFiles()?.let { files ->
                            files.filter { file ->
                                file.isFile &&
                                        !file.name.contains("thumb") //filter out thumbnails
                            }
                                    .sortedWith(FileNameComparator())
                                    .map { sortedFile -> sortedFile.absolutePath }
                                    .toTypedArray()
                        }
                    }
                } else {
                    // Each name must start with an integer before its first dot, such as 12.png;
                    // any other name throws NumberFormatException, which is caught below and
                    // leaves the page's paths null.
                    context.assets.list(stickerCategory.path!!)!!
                            .sortedWith(NumericPrefixComparator())
                            .map { sticker -> stickerCategory.path + File.separator + sticker }
                            .toTypedArray()
                }.also { pathCache.put(position, it) }
            } catch (e: Exception) {
                e.printStackTrace()
                CrashReporter.logException(e)
            }
        }
        return pathCache[position]
    }

    class FileNameComparator : Comparator<File> {
        override fun compare(o1: File, o2: File): Int {
            // Lower-casing in Locale.ROOT gives a case-insensitive order that does not depend on
            // the device language.
            return o1.name.lowercase(Locale.ROOT).compareTo(o2.name.lowercase(Locale.ROOT))
        }
    }

    class NumericPrefixComparator : Comparator<String> {
        override fun compare(o1: String, o2: String): Int {
            // substringBefore returns the whole name when there is no dot, so 7 and 7.png both
            // parse to 7.
            val num1 = o1.substringBefore(".").toInt()
            val num2 = o2.substringBefore(".").toInt()
            return num1.compareTo(num2)
        }
    }

    override fun getCount(): Int {
        return stickerMenus.size
    }

    override fun getItem(position: Int): Fragment {
        val stickerCategory = stickerMenus[position]
        // May be null after a failed load, and is then passed on as a null array in the bundle.
        val stickers = loadStickers(position)

        val stickerGridFragment: Fragment = StickerGridFragment()
        val bundle1 = Bundle()
        bundle1.putSerializable("BUNDLE_STICKER_CATEGORY", stickerCategory)
        bundle1.putStringArray("BUNDLE_STICKERS", stickers)

        Logger.log("StickerPagerAdapter", "getItem() folderName:" + stickerMenus[position].toString())
        Logger.log("StickerPagerAdapter", "getItem() stickers:" + stickers?.size.toString())
        stickerGridFragment.arguments = bundle1
        return stickerGridFragment
    }

    companion object
}

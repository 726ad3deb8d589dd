/*
 * Supplies the picker's tab pages: three fragments (photos, videos, albums) are built once in
 * init, all sharing one argument Bundle carrying EXTRA_ACTION and the same selection listener.
 * Modes 1, 2 and 3 expose only the photo, video or album page respectively; otherwise three pages
 * appear in the order videos, photos, albums. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the
 * visible page reaches the resumed state. Because the fragments exist up front, refreshFragments
 * can reload all three, including those not on screen.
 */
package media.picker

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.photopicker.ui.GifPickerFragment
import app.photopicker.ui.MultiPhotoSelectorFragment
import app.photopicker.ui.VideoFragment
import app.resid.R

class MediaPagerAdapter(private val context: Context, fm: FragmentManager, action: Boolean, private val mode: Int, selectionListener: MultiPhotoSelectorFragment.SelectionListener?) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val photoFragment: MultiPhotoSelectorFragment
    private val videoFragment: VideoFragment
    private val albumFragment: GifPickerFragment

    // Modes 1, 2 and 3 show a single page; any other mode shows all three
    override fun getCount(): Int {
        return if (mode == 1 || mode == 2 || mode == 3) 1 else 3
    }

    override fun getPageTitle(position: Int): CharSequence {
        if (mode == 1) {
            return context.getString(R.string.photos)
        }
        if (mode == 2) {
            return context.getString(R.string.videos)
        }
        if (mode == 3) {
            return context.getString(R.string.albums)
        }
        // This order must match getItem so that titles line up with their pages.
        return when (position) {
            0 -> context.getString(R.string.videos)
            1 -> context.getString(R.string.photos)
            2 -> context.getString(R.string.albums)
            else -> ""
        }
    }

    /**
     * Hands back the pre-built instances rather than new ones; in three-page mode a position
     * outside 0..2 yields null and the !! throws.
     */
    override fun getItem(position: Int): Fragment {
        return (if (mode == 1) {
            photoFragment
        } else if (mode == 2) {
            videoFragment
        } else if (mode == 3) {
            albumFragment
        } else {
            when (position) {
                0 -> videoFragment
                1 -> photoFragment
                2 -> albumFragment
                else -> null
            }
        })!!
    }

    fun refreshFragments() {
        photoFragment.reload()
        videoFragment.reload()
        albumFragment.reload()
    }

    companion object {}

    init {
        // A single Bundle instance is given to all three fragments as their arguments.
        val b = Bundle()
        b.putBoolean("EXTRA_ACTION", action)
        photoFragment = MultiPhotoSelectorFragment().also {
            it.selectionListener = selectionListener
            it.setArguments(b)
        }
        videoFragment = VideoFragment().also {
            it.selectionListener = selectionListener
            it.setArguments(b)
        }
        albumFragment = GifPickerFragment().also {
            it.selectionListener = selectionListener
            it.setArguments(b)
        }
    }
}

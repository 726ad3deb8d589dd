/*
 * Hosts the border settings screen: two seek bars read the host BaseCollageActivity's borderWidth
 * and borderRadius once at creation and write back on every progress change. Each bar maps an
 * integer progress to a float by a fixed scale, and both directions use the same factor so the
 * starting thumb position matches the stored value.
 */
package app.collage3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import app.collage2.BaseCollageActivity
import app.editor.IdRes
import app.editor.LayoutIds

class SettingsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutIds.fragmentSettings, container, false)

        // When the host is not a BaseCollageActivity, the inflated layout is returned with no
        // listeners attached, so the bars do nothing.
        val activity = activity as? BaseCollageActivity ?: return view

        val borderWidthSeekBar = view.findViewById<SeekBar>(IdRes.borderWidthSeekBar)!!
        // Progress is borderWidth × 2000; for example, a width of 0.05 puts the thumb at 100.
        borderWidthSeekBar.progress = (activity.borderWidth * 100.0f * 20).toInt()
        borderWidthSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // This is the inverse of the initial mapping: progress 100 gives 100 / 100 / 20 =
                // 0.05.
                val width = (progress.toFloat() / 100.0f / 20.0f)
                // The fragment can be detached while a change event is still delivered, so the
                // host is checked again instead of reusing the captured one.
                if (this@SettingsFragment.activity != null) {
                    val activity = this@SettingsFragment.activity as BaseCollageActivity?
                    activity!!.borderWidth = width
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        val borderRadiusSeekBar = view.findViewById<SeekBar>(IdRes.borderRadiusSeekBar)!!
        // Radius uses a factor of 1000, so a radius of 0.1 puts the thumb at 100.
        borderRadiusSeekBar.progress = (activity.borderRadius * 100.0f * 10.0f).toInt()
        borderRadiusSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress 100 becomes 100 / 100 / 10 = 0.1, matching the factor used on the way
                // in.
                val width = progress.toFloat() / 100.0f / 10.0f
                if (this@SettingsFragment.activity != null) {
                    val activity = this@SettingsFragment.activity as BaseCollageActivity?
                    activity!!.borderRadius = width
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        return view
    }
}

/*
 * Reuses the multi-photo selector with loader 1, which queries only GIF images, a three-column
 * grid, and every loaded model flagged gifOnly.
 */
package app.photopicker.ui

import model.CollageImageModel

class GifPickerFragment : MultiPhotoSelectorFragment() {

    override fun getLoaderId(): Int {
        return 1
    }

    override fun getSpanCount(): Int {
        return 3
    }

    override fun prepareImageModel(imageModel: CollageImageModel) {
        imageModel.gifOnly = true
    }
}

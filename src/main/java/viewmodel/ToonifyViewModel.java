package viewmodel;

import androidx.lifecycle.ViewModel;

import com.welvodex.model.Photo;
import com.welvodex.model.Style;

/**
 * The AI photo screen's choice, kept in the activity's scope: the uploaded photo and the style.
 */
public class ToonifyViewModel extends ViewModel {
    private Photo photo;
    private Style style;

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }
}

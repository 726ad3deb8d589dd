/*
 * Reads the one required argument, a Template, out of a Bundle. fromBundle is the only way in,
 * since the constructor is private, and it throws IllegalArgumentException when the key is missing
 * or holds null.
 */
package navargs;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.welvodex.model.Template;

/**
 * Arguments of the template details destination, as VidyfyFragDirections.ActionVidyfyToDetails
 * puts them: the template (Serializable) under "template".
 */
public class VidyfyDetailsFragArgs {
    private final Template template;

    private VidyfyDetailsFragArgs(Template template) {
        this.template = template;
    }

    @NonNull
    public static VidyfyDetailsFragArgs fromBundle(@NonNull Bundle bundle) {
        // Lets the bundle resolve the Template class while it unparcels the value.
        bundle.setClassLoader(VidyfyDetailsFragArgs.class.getClassLoader());
        if (!bundle.containsKey("template")) {
            throw new IllegalArgumentException("Required argument \"template\" is missing and does not have an android:defaultValue");
        }
        // A key stored with a null value passes the containsKey check, so null is tested again
        // below.
        Template template = (Template) bundle.getSerializable("template");
        if (template == null) {
            throw new IllegalArgumentException("Argument \"template\" is marked as non-null but was passed a null value.");
        }
        return new VidyfyDetailsFragArgs(template);
    }

    @NonNull
    public Template getTemplate() {
        return template;
    }
}

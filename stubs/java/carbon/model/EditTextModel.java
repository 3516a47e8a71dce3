package carbon.model;

/** Stand-in for carbon.model.EditTextModel of the Carbon UI library (not served): the values the bindings read. */
public class EditTextModel {
    public String label;
    public String text;
    public android.graphics.drawable.Drawable icon;

    public String getLabel() {
        return label;
    }

    public String getText() {
        return text;
    }

    public android.graphics.drawable.Drawable getIcon() {
        return icon;
    }
}

package carbon.model;

/** Stand-in for carbon.model.LabeledEditModel of the Carbon UI library (not served): the values the bindings read. */
public class LabeledEditModel {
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

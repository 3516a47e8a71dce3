package carbon.model;

/** Stand-in for carbon.model.MarkerModel of the Carbon UI library (not served): the values the bindings read. */
public class MarkerModel {
    public String text;
    public android.graphics.drawable.Drawable icon;

    public String getText() {
        return text;
    }

    public android.graphics.drawable.Drawable getIcon() {
        return icon;
    }
}

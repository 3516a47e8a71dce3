package carbon.model;

/** Stand-in for carbon.model.DropDownModel of the Carbon UI library (not served): the values the bindings read. */
public class DropDownModel {
    public String label;
    public java.io.Serializable value;
    public android.graphics.drawable.Drawable icon;

    public String getLabel() {
        return label;
    }

    public java.io.Serializable getValue() {
        return value;
    }

    public android.graphics.drawable.Drawable getIcon() {
        return icon;
    }
}

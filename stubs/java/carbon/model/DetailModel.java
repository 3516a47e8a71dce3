package carbon.model;

/** Stand-in for carbon.model.DetailModel of the Carbon UI library (not served): the values the bindings read. */
public class DetailModel {
    public String text;
    public String subtitle;
    public String date;
    public String externalSource;
    public android.graphics.drawable.Drawable icon;
    public android.graphics.drawable.Drawable image;

    public String getText() {
        return text;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDate() {
        return date;
    }

    public String getExternalSource() {
        return externalSource;
    }

    public android.graphics.drawable.Drawable getIcon() {
        return icon;
    }

    public android.graphics.drawable.Drawable getImage() {
        return image;
    }
}

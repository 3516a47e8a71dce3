package carbon.model;

/** Stand-in for carbon.model.RatingModel of the Carbon UI library (not served): the values the bindings read. */
public class RatingModel {
    public String text;
    public String date;
    public String externalSource;
    public int rating;
    public android.graphics.drawable.Drawable icon;

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }

    public String getExternalSource() {
        return externalSource;
    }

    public int getRating() {
        return rating;
    }

    public android.graphics.drawable.Drawable getIcon() {
        return icon;
    }
}

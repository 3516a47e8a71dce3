package carbon.model;

/** Stand-in for carbon.model.SearchModel of the Carbon UI library (not served): the values the bindings read. */
public class SearchModel {
    public String query;
    public String hint;
    public android.graphics.drawable.Drawable icon;

    public String getQuery() {
        return query;
    }

    public String getHint() {
        return hint;
    }

    public android.graphics.drawable.Drawable getIcon() {
        return icon;
    }
}

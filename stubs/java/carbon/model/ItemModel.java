package carbon.model;

/** Stand-in for carbon.model.ItemModel of the Carbon UI library (not served): the values the bindings read. */
public class ItemModel {
    public CharSequence title;
    public String text;
    public boolean enabled;

    public CharSequence getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

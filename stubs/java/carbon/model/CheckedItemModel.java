package carbon.model;

/** Stand-in for carbon.model.CheckedItemModel of the Carbon UI library (not served): the values the bindings read. */
public class CheckedItemModel {
    public boolean checked;
    public String text;

    public boolean isChecked() {
        return checked;
    }

    public String getText() {
        return text;
    }
}

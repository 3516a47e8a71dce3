package carbon.model;

/** Stand-in for carbon.model.TextMarkerModel of the Carbon UI library (not served): the values the bindings read. */
public class TextMarkerModel {
    public String text;

    public String getText() {
        return text;
    }
}

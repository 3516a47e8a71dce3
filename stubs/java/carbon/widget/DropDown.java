package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for carbon.widget.DropDown of the Carbon UI library (not served): a plain EditText. */
public class DropDown extends EditText {
    public DropDown(Context context) {
        super(context);
    }

    public DropDown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

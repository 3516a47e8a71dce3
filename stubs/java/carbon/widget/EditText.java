package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for carbon.widget.EditText of the Carbon UI library (not served): a plain EditText. */
public class EditText extends android.widget.EditText {
    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for carbon.widget.CheckBox of the Carbon UI library (not served): a plain CheckBox. */
public class CheckBox extends android.widget.CheckBox {
    public CheckBox(Context context) {
        super(context);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for carbon.widget.Button of the Carbon UI library (not served): a plain Button. */
public class Button extends android.widget.Button {
    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for carbon.widget.FloatingActionButton of the Carbon UI library (not served): a plain ImageView. */
public class FloatingActionButton extends ImageView {
    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

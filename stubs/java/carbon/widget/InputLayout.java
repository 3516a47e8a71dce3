package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for carbon.widget.InputLayout of the Carbon UI library (not served): a FrameLayout around an input, with its label. */
public class InputLayout extends android.widget.FrameLayout {
    private String label;

    public InputLayout(Context context) {
        super(context);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabel(String label) {
        this.label = label;
    }
}

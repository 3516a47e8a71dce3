package carbon;

import com.torbevik.oimenu.R;

/** Stand-in for the Carbon UI library's R.id (not served): the view ids its bindings look views up by, declared in the app's res/values. */
public class ResourceIds {
    public static final int carbon_marker = R.id.carbon_marker;
    public static final int carbon_marker2 = R.id.carbon_marker2;
    public static final int carbon_marker3 = R.id.carbon_marker3;
    public static final int carbon_itemIcon = R.id.carbon_itemIcon;
    public static final int carbon_checkBox = R.id.carbon_checkBox;
    public static final int carbon_radioButton = R.id.carbon_radioButton;
}

package carbon;

/** Stand-in for the Carbon UI library's generated R class (not served): R.id holds the view ids its bindings look views up by, declared in the app's res/values. */
public final class R {
    public static final class id {
        public static final int carbon_marker = com.torbevik.oimenu.R.id.carbon_marker;
        public static final int carbon_marker2 = com.torbevik.oimenu.R.id.carbon_marker2;
        public static final int carbon_marker3 = com.torbevik.oimenu.R.id.carbon_marker3;
        public static final int carbon_itemIcon = com.torbevik.oimenu.R.id.carbon_itemIcon;
        public static final int carbon_checkBox = com.torbevik.oimenu.R.id.carbon_checkBox;
        public static final int carbon_radioButton = com.torbevik.oimenu.R.id.carbon_radioButton;
    }
}

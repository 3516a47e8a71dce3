package carbon;

/** Stand-in for the Carbon UI library's generated BR class (not served): the binding variable ids. */
public class BR {
    public static final int _all = 0;
    public static final int data = 1;
    public static final int model = 2;
}

/*
 * Robolectric tests that build row views by hand, with the tags the generated binding classes look
 * up, then bind a model and check what the views show. slot tags a view with its binding index and
 * adds it to the root; marker adds a TextMarker with a given id. The text test also binds null and
 * expects the views cleared. The rating test sets its model through setVariable with BR.model.
 */
package carbon.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import carbon.BR;
import carbon.R;
import carbon.model.RatingModel;
import carbon.model.TextViewModel;
import carbon.widget.ImageView;
import carbon.widget.RelativeLayout;
import carbon.widget.TextMarker;
import carbon.widget.TextView;

/** A row view tagged as the data-binding compiler tags a layout is bound to a model. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Generic so the caller gets the view back with its own type, such as the AppCompatRatingBar
     * in the rating test.
     */
    private static <T extends View> T slot(ViewGroup root, T view, int index) {
        view.setTag("binding_" + index);
        root.addView(view);
        return view;
    }

    /**
     * Markers are identified by id rather than by a binding tag.
     */
    private TextMarker marker(ViewGroup root, int id) {
        TextMarker marker = new TextMarker(context);
        marker.setId(id);
        root.addView(marker);
        return marker;
    }

    @Test
    public void textRowShowsModelAndIsClearedWithoutOne() {
        RelativeLayout root = new RelativeLayout(context);
        root.setTag("layout/text_row_0");
        ImageView icon = slot(root, new ImageView(context), 1);
        TextView text = slot(root, new TextView(context), 2);
        TextMarker marker = marker(root, R.id.carbon_marker);

        TextViewBindingImpl binding = new TextViewBindingImpl(null, root);
        // Shows that the constructor picked up the marker by its id.
        assertSame(marker, binding.marker);
        TextViewModel model = new TextViewModel();
        model.text = "Table 7";
        // A colour drawable gives a distinct object that can be compared by identity.
        model.icon = new ColorDrawable(0xFFFF5500);
        binding.setModel(model);
        binding.executePendingBindings();
        assertEquals("Table 7", text.getText().toString());
        assertSame(model.icon, icon.getDrawable());

        // Binding null must reset the views: the text to empty and the image to no drawable.
        binding.setModel(null);
        binding.executePendingBindings();
        assertEquals("", text.getText().toString());
        assertNull(icon.getDrawable());
    }

    @Test
    public void ratingRowShowsModel() {
        RelativeLayout root = new RelativeLayout(context);
        root.setTag("layout/rating_row_0");
        slot(root, new ImageView(context), 1);
        TextView caption = slot(root, new TextView(context), 2);
        AppCompatRatingBar ratingBar = slot(root, new AppCompatRatingBar(context), 3);
        TextView title = slot(root, new TextView(context), 4);
        TextView summary = slot(root, new TextView(context), 5);
        marker(root, R.id.carbon_marker);
        // The rating row needs three markers, each with its own id.
        marker(root, R.id.carbon_marker2);
        marker(root, R.id.carbon_marker3);

        RatingMarkersBinding binding = new RatingMarkersBinding(null, root);
        RatingModel model = new RatingModel();
        model.date = "03/05";
        model.externalSource = "Guest book";
        model.text = "Great pasta";
        model.rating = 4;
        // setVariable returns true only for a variable the binding knows, so this also checks that
        // BR.model belongs to this layout.
        assertTrue(binding.setVariable(BR.model, model));
        binding.executePendingBindings();
        // Model fields map to slots: date to slot 4, externalSource to slot 5, text to slot 2 and
        // rating to the bar in slot 3.
        assertEquals("03/05", title.getText().toString());
        assertEquals("Guest book", summary.getText().toString());
        assertEquals("Great pasta", caption.getText().toString());
        // A delta of 0 requires the bar to hold exactly 4.
        assertEquals(4f, ratingBar.getRating(), 0f);
    }
}

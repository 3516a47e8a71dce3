// The README's example of carbon.binding. Run with `mvn -B test -Dtest=BindingExample` (no *Test name, so a plain
// `mvn test` skips it): builds a row as the data-binding compiler's code builds one, binds a model to it and prints
// what the row shows.
package carbon.binding;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import carbon.R;
import carbon.model.TextViewModel;
import carbon.widget.ImageView;
import carbon.widget.RelativeLayout;
import carbon.widget.TextMarker;
import carbon.widget.TextView;

/**
 * Robolectric supplies the Android framework, so the views are built on the JVM without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingExample {

    @Test
    public void run() {
        // The application context is enough for plain views; no activity is started.
        Context context = RuntimeEnvironment.getApplication();
        // The row: the root tagged with its layout, the bound views tagged with their slots, the marker found by its id.
        RelativeLayout row = new RelativeLayout(context);
        row.setTag("layout/text_row_0");
        ImageView icon = new ImageView(context);
        icon.setTag("binding_1");
        row.addView(icon);
        TextView text = new TextView(context);
        text.setTag("binding_2");
        row.addView(text);
        TextMarker marker = new TextMarker(context);
        marker.setId(R.id.carbon_marker);
        row.addView(marker);

        // The tags on the row and its children are set before this line, because the binding is
        // built from them here.
        TextViewBindingImpl binding = new TextViewBindingImpl(null, row);
        TextViewModel model = new TextViewModel();
        model.text = "Mesa 1";
        binding.setModel(model);
        // Applies the binding now instead of waiting for the next frame, so the text can be read
        // on the next line.
        binding.executePendingBindings();
        // Prints "Mesa 1" when the binding writes model.text into the view tagged binding_2.
        System.out.println("The row shows: " + text.getText());
    }
}

package com.torbevik.oimenu.ImageDetail;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import carbon.widget.Button;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.Base.BaseFragment;
import com.torbevik.oimenu.MainActivity;
import com.torbevik.oimenu.R;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Fragment showing the image detail widget.
 */
public class ImageDetailFragment extends BaseFragment {

	//region private fields
	/**
	 * Adapter for the viewPager.
	 */
	private PagerAdapter adapter;

	/**
	 * Auto-advance timer.
	 */
	private Timer autoTimer;

	/**
	 * Animating state flag.
	 */
	private Boolean animating = false;

	/**
	 * Items that belong in the slider.
	 */
	private ArrayList<Object> items;

	/**
	 * Slides currently handed to the adapter.
	 */
	private ArrayList<Object> slides =  new ArrayList<>();

	/**
	 * The first slide of the current list.
	 */
	private Object currentItem;

	/**
	 * Next arrow button.
	 */
	private Button nextButton;

	/**
	 * Previous arrow button.
	 */
	private Button prevButton;

	/**
	 * Next arrow button.
	 */
	private ImageView nextArrow;

	/**
	 * Previous arrow button.
	 */
	private ImageView prevArrow;

	/**
	 * The ViewPager widget.
	 */
	private ViewPager pager;

	/**
	 * The root view of this fragment.
	 */
	private View rootView;

	/**
	 * The current position we're at.
	 */
	private int position = 0;

	/**
	 * Whether to display the add-button.
	 */
	private boolean addEnabled = true;

	/**
	 * Remember the last touch input we got.
	 */
	long lastTouchTime;

	/**
	 * Advances the slider on the UI thread.
	 */
	Runnable autoAdvance = new AutoAdvanceRunnable(this);
	//endregion

	//region Add button
	/**
	 * Handle click on the 'add to cart' button.
	 * @param id
	 */
	public void selectItem(int id) {
		// Stop auto-advance timer.
		if (autoTimer != null) {
			// A cancelled Timer cannot be scheduled again; prepare() creates a new one when slides
			// are shown again.
			autoTimer.cancel();
			autoTimer.purge();
		}
		((MainActivity) getActivity()).hideImageDetail(id);
	}
	//endregion

	//region setPosition() method
	/**
	 * Set the current position we want the pager to be at
	 * on next prepare() call.
	 */
	public void setPosition(int position) {
		// Applied only by the next prepare(), which jumps there without animation.
		this.position = position;
	}
	//endregion

	//region advanceSlide() method
	/**
	 * Advance one slide forward.
	 */
	public void advanceSlide() {
		// Check if there's user input lately.
		long now = SystemClock.elapsedRealtime();
		// Any touch or page change in the last 5000 ms skips this tick. elapsedRealtime is
		// unaffected by wall-clock changes. Example: touch at 10000 ms, a tick at 13000 is
		// skipped, a tick at 15000 advances.
		if (now - lastTouchTime < 5000) return;

		// Advance forward.
		if (pager == null || adapter == null || adapter.getCount() == 0) return;
		// Wrap from the last slide to the first. The move animates only with exactly two slides;
		// with more it jumps straight back.
		if (pager.getCurrentItem() == adapter.getCount() - 1)

			// On last slide, reset back to first.
			pager.setCurrentItem(0, adapter.getCount() == 2);
		else

			// Advance to next slide.
			pager.setCurrentItem(pager.getCurrentItem() + 1);
	}
	//endregion

	//region Prepare the view
	/**
	 * Executed whenever we must refresh the contents of this view.
	 */
	@Override
	public void prepare() {
		super.prepare();

		// Set the color. This overrides any previous color settings.
		rootView.findViewById(R.id.rlClose).setBackgroundColor(AppGlobal.getInstance().getThemeColor());

		// Prepare the contents/slides we want to show.
		slides.clear();
		// items must be set before this call and must not be empty: addAll(null) throws
		// NullPointerException and get(0) on an empty list throws IndexOutOfBoundsException.
		slides.addAll(items);
		currentItem = slides.get(0);

		// Pass the add-button setting to the adapter and refresh it.
		((ImageDetailPagerAdapter) adapter).setShowAdd(addEnabled);
		// slides is the same list the adapter holds, so this notify rebuilds every page from the
		// new contents and the current showAdd value.
		adapter.notifyDataSetChanged();
		pager.setCurrentItem(position, false);

		// Special handling if there's multiple slides.
		if (adapter.getCount() > 1) {

			// Set the auto-advance timer to an initial date.
			lastTouchTime = SystemClock.elapsedRealtime();

			// Show arrow.
			nextArrow.setVisibility(View.VISIBLE);
			prevArrow.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			prevButton.setVisibility(View.VISIBLE);

			// Start the auto-advance timer.
			autoTimer = new Timer();
			// The first run is immediate, but advanceSlide skips it because lastTouchTime was just
			// set. After that it runs every 5000 ms on the Timer thread.
			autoTimer.schedule(new AutoAdvanceTask(this), 0, 5000);
		}

		// Special handling for just a single slide.
		else {
			nextArrow.setVisibility(View.GONE);
			prevArrow.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
			prevButton.setVisibility(View.GONE);
		}
	}
	//endregion

	//region onActivityCreated() method
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((MainActivity) getActivity()).setImageDetailFragment(this);
	}
	//endregion

	//region onCreateView() method
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is built only once; later calls return it with its adapter and listeners
		// already attached.
		if (rootView != null) return rootView;

		// Initialize the view.
		rootView = inflater.inflate(R.layout.activity_image_detail, container, false);

		// Add the options menu to this fragment.
		setHasOptionsMenu(true);

		// Attach arrow click events.
		nextArrow = (ImageView) rootView.findViewById(R.id.ivNext);
		prevArrow = (ImageView) rootView.findViewById(R.id.ivPrevious);
		nextButton = (Button) rootView.findViewById(R.id.btnNext);
		prevButton = (Button) rootView.findViewById(R.id.btnPrevious);
		// The arrow image and the button call the same handler, so either one works.
		nextArrow.setOnClickListener(this::touchNext);
		prevArrow.setOnClickListener(this::touchPrevious);
		nextButton.setOnClickListener(this::touchNext);
		prevButton.setOnClickListener(this::touchPrevious);

		// Attach click events.
		rootView.findViewById(R.id.btnClose).setOnClickListener(this::touchClose);

		// Get a reference to the pager.
		pager = (ViewPager) rootView.findViewById(R.id.pager);

		// Populate pager from adapter.
		adapter = new ImageDetailPagerAdapter(getActivity(), slides, this, addEnabled);

		// Connect the adapter to the pager.
		pager.setAdapter(adapter);
		// Page changes reset lastTouchTime, which delays auto-advance.
		pager.setOnPageChangeListener(new ImageDetailPageListener(this));

		return rootView;
	}
	//endregion

	//region setAddEnabled() method
	/**
	 * Enable or disable the presence of add buttons.
	 * @param addEnabled
	 */
	public void setAddEnabled(boolean addEnabled) {
		// Takes effect on the next prepare(), or in onCreateView if the view is not built yet.
		this.addEnabled = addEnabled;
	}
	//endregion

	//region setItems() method
	/**
	 * Set the list of items that need to be represented
	 * in this slider view.
	 * @param items
	 */
	public void setItems(ArrayList<Object> items) {
		// Kept by reference and copied into slides only in prepare().
		this.items = items;
	}
	//endregion

	//region touchClose() method
	/**
	 * Event handler when the close button is clicked.
	 *
	 * @param view
	 */
	public void touchClose(View view) {

		// Stop auto-advance timer.
		if (autoTimer != null) {
			autoTimer.cancel();
			autoTimer.purge();
		}
		((MainActivity) getActivity()).hideImageDetail(-1);
	}
	//endregion

	//region touchNext() method
	/**
	 * Next event.
	 * @param view
	 */
	public void touchNext(View view) {
		// Stamping the touch time holds off auto-advance for 5000 ms. Wrapping follows the same
		// rules as advanceSlide.
		lastTouchTime = SystemClock.elapsedRealtime();
		if (pager.getCurrentItem() == adapter.getCount() - 1)

			// On last slide, reset back to first.
			pager.setCurrentItem(0, adapter.getCount() == 2);
		else

			// Advance to next slide.
			pager.setCurrentItem(pager.getCurrentItem() + 1);
	}
	//endregion

	//region touchPrevious() method
	/**
	 * Previous event.
	 * @param view
	 */
	public void touchPrevious(View view) {
		// From the first slide, wrap to the last one. The move animates only when there are
		// exactly two slides.
		lastTouchTime = SystemClock.elapsedRealtime();
		if (pager.getCurrentItem() == 0)

			// On first slide, reset back to last.
			pager.setCurrentItem(adapter.getCount() - 1, adapter.getCount() == 2);
		else

			// Advance to previous slide.
			pager.setCurrentItem(pager.getCurrentItem() - 1);
	}
	//endregion
}

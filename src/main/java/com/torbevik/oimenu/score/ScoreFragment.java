/*
 * Builds the score screen in one of two states chosen by the global ready flag: a create form with
 * locale-masked phone and PIN inputs, or a welcome-back view with a score and a history list. The
 * create button goes through CreateClickListener, which calls cleanup and then validateInputs; on
 * success it sets the ready flag, and ResetAnimationListener switches the layouts. The start
 * button goes through StartClickListener. The package-private view fields are shared with those
 * listeners and are only set once onCreateView has run.
 */
package com.torbevik.oimenu.score;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.Base.BaseFragment;
import com.torbevik.oimenu.Base.TextWatchers;
import com.torbevik.oimenu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreFragment extends BaseFragment {

	private View rootView;
	/**
	 * Package-private so the click and animation listeners in this package can change these views
	 * directly.
	 */
	LinearLayout linearLayout;
	LinearLayout linearLayoutDetail;
	ImageView logo;
	TextView subTitle;
	TextView title;
	TextView detail;
	TextView subDetail;
	LinearLayout scoreLayout;
	TextView scoreValue;
	LinearLayout createLayout;
	private TextInputLayout phoneInput;
	private TextInputLayout pinInput;
	Button createButton;
	LinearLayout startLayout;
	Button startButton;
	ListView historicList;

	/**
	 * Checks both fields in turn and sets or clears each error, so a field fixed since the last
	 * attempt loses its old error message.
	 */
	final Boolean validateInputs() {
		Boolean error = false;

		// Minimum lengths correspond to the fully formatted phone masks
		String language = Locale.getDefault().getLanguage();
		// A phone entry fails if it is shorter than 12 characters, or shorter than the full mask
		// for the language: "(555) 123-4567" is 14 characters for en, and a 12-character pt entry
		// still fails against its 16. Other languages only need 12.
		if (phoneInput.getEditText().getText().toString().length() < 12 ||
				(language.equals("en") && phoneInput.getEditText().getText().toString().length() < 14) ||
				(language.equals("pt") && phoneInput.getEditText().getText().toString().length() < 16)) {
			phoneInput.setError(getString(R.string.error_phone));
			// Phone is checked first, so when both fields fail the focus goes to phone and the
			// later PIN check leaves it there.
			if (!error) requestFocusOnView(phoneInput.getEditText());
			error = true;
		}
		else {
			phoneInput.setErrorEnabled(false);
		}

		// The PIN mask allows four characters, so only a complete four-digit PIN passes.
		if (pinInput.getEditText().getText().toString().length() < 4) {
			pinInput.setError(getString(R.string.pin_number_error));
			if (!error) requestFocusOnView(pinInput.getEditText());
			error = true;
		}
		else {
			pinInput.setErrorEnabled(false);
		}

		// True only when neither field set an error.
		return !error;
	}

	@Override
	public void cleanup() {
		super.cleanup();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(phoneInput.getEditText().getWindowToken(), 0);
		imm.hideSoftInputFromWindow(pinInput.getEditText().getWindowToken(), 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_score, container, false);
		setHasOptionsMenu(true);

		linearLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout);
		linearLayoutDetail = (LinearLayout) rootView.findViewById(R.id.linearLayoutDetail);
		historicList = (ListView) rootView.findViewById(R.id.listViewHistoric);

		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(2);
		gd.setColor(Color.WHITE);
		// setBackground exists from API 16 (Jelly Bean); older devices need the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			linearLayout.setBackground(gd);
		} else {
			linearLayout.setBackgroundDrawable(gd);
		}

		logo = (ImageView) rootView.findViewById(R.id.ivLogo);
		subTitle = (TextView) rootView.findViewById(R.id.tvSubTitle);
		title = (TextView) rootView.findViewById(R.id.tvTitle);
		detail = (TextView) rootView.findViewById(R.id.tvDetail);
		subDetail = (TextView) rootView.findViewById(R.id.tvSubDetail);
		scoreLayout = (LinearLayout) rootView.findViewById(R.id.llScore);
		scoreValue = (TextView) rootView.findViewById(R.id.tvScoreValue);
		createLayout = (LinearLayout) rootView.findViewById(R.id.llCreate);

		phoneInput = (TextInputLayout) rootView.findViewById(R.id.tiPhone);
		pinInput = (TextInputLayout) rootView.findViewById(R.id.tiPin);

		// Only en and pt get a phone mask; for any other language the raw text is used and
		// validateInputs applies just its 12-character minimum.
		String language = Locale.getDefault().getLanguage();
		if (language.equals("en")) {
			phoneInput.getEditText().addTextChangedListener(TextWatchers.create("(###) ###-####", phoneInput.getEditText()));
		}
		else if (language.equals("pt")) {
			phoneInput.getEditText().addTextChangedListener(TextWatchers.create("(##) # ####-####", phoneInput.getEditText()));
		}
		pinInput.getEditText().addTextChangedListener(TextWatchers.create("####", pinInput.getEditText()));

		createButton = (Button) rootView.findViewById(R.id.btnCreate);
		createButton.setOnClickListener(new CreateClickListener(this));

		startLayout = (LinearLayout) rootView.findViewById(R.id.llStart);
		startButton = (Button) rootView.findViewById(R.id.btnStart);
		startButton.setOnClickListener(new StartClickListener(this));

		// Without the ready flag, the views keep their layout defaults and show the create form.
		if (AppGlobal.getInstance().isReady()) {
			subTitle.setText(getString(R.string.welcome_back));
			detail.setVisibility(View.GONE);
			subDetail.setVisibility(View.GONE);
			createLayout.setVisibility(View.GONE);
			scoreLayout.setVisibility(View.VISIBLE);
			scoreValue.setText("1001");
			historicList.setVisibility(View.VISIBLE);

			// Fixed sample history, grouped three entries per list row
			ArrayList<List<?>> data = new ArrayList<List<?>>();
			try {
				ArrayList<JSONObject> entries1 = new ArrayList<JSONObject>();
				entries1.add(new JSONObject("{\"day\":\"23\",\"month\":\"Dez\",\"total\":\"R$ 65,62\",\"score\":\"65\"}"));
				entries1.add(new JSONObject("{\"day\":\"21\",\"month\":\"Dez\",\"total\":\"R$ 87,72\",\"score\":\"87\"}"));
				entries1.add(new JSONObject("{\"day\":\"26\",\"month\":\"Nov\",\"total\":\"R$ 120,62\",\"score\":\"120\"}"));
				data.add(entries1);
				ArrayList<JSONObject> entries2 = new ArrayList<JSONObject>();
				entries2.add(new JSONObject("{\"day\":\"10\",\"month\":\"Nov\",\"total\":\"R$ 45,72\",\"score\":\"25\"}"));
				entries2.add(new JSONObject("{\"day\":\"20\",\"month\":\"Nov\",\"total\":\"R$ 55,92\",\"score\":\"75\"}"));
				entries2.add(new JSONObject("{\"day\":\"15\",\"month\":\"Out\",\"total\":\"R$ 105,22\",\"score\":\"105\"}"));
				data.add(entries2);
				ArrayList<JSONObject> entries3 = new ArrayList<JSONObject>();
				entries3.add(new JSONObject("{\"day\":\"23\",\"month\":\"Out\",\"total\":\"R$ 105,62\",\"score\":\"100\"}"));
				entries3.add(new JSONObject("{\"day\":\"13\",\"month\":\"Set\",\"total\":\"R$ 35,62\",\"score\":\"35\"}"));
				data.add(entries3);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Each element of data becomes one list row, rendered by ScoreHistoryAdapter.getView.
			ScoreHistoryAdapter adapterHistoric = new ScoreHistoryAdapter(getActivity(), data);
			historicList.setAdapter(adapterHistoric);
		}

        return rootView;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

    /**
     * The keyboard is forced visible only when focus actually moves, so a view that refuses focus
     * leaves the input mode unchanged.
     */
    private void requestFocusOnView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

}

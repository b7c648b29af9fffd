/*
 * Full panel of extra candidates for the keyboard. A fixed row of 30 vertical text cells is built
 * once, and setSuggestions fills the first cells with suggestion text and hides the rest. Tapping
 * a cell sends its index to SoftKeyboard.pickSuggestionManually and, 300 ms later, calls the
 * cancel listener to close the panel. The back button calls the same listener at once. Only the
 * constructor that takes a SoftKeyboard sets mSoftKeyboard, which the cell taps use.
 */
package com.seldelin.softkeyboard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldelin.softkeyboard.R;
import com.seldelin.softkeyboard.SoftKeyboard;

import java.util.ArrayList;
import java.util.List;

public class MoreCandidatesView extends RelativeLayout {

	public MoreCandidatesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Inflate();
	}

	public MoreCandidatesView(Context context) {
		super(context);
		Inflate();
	}

	SoftKeyboard mSoftKeyboard;

	public MoreCandidatesView(Context context, SoftKeyboard softKeyboard) {
		super(context);
		mSoftKeyboard = softKeyboard;
		Inflate();
	}

	OnClickListener onCancelClickListener;

	/**
	 * Null is ignored, so a listener once set stays in place.
	 */
	public void setOnCancelClickListener(OnClickListener onClickListener) {
		if (onClickListener != null) {
			onCancelClickListener = onClickListener;
		}
	}

	/**
	 * 候选项放置区
	 */
	LinearLayout candidatesContainer;

	int mTextFontSize;
	int mTextPadding;
	int mTextPaddingTop;
	Typeface mglTypeface;
	TextView mInputTextView;

	/**
	 * 加载布局
	 */
	private void Inflate() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.more_candidates_layout, this);

		candidatesContainer = (LinearLayout) findViewById(R.id.more_candidates_listView);
		mInputTextView = (TextView) findViewById(R.id.more_candidates_input_tv);

		mglTypeface = Typeface.createFromAsset(getContext().getAssets(), "MQG8F01.ttf");
		mTextFontSize = getContext().getResources().getDimensionPixelSize(R.dimen.more_candidate_font_height);
		mTextPaddingTop = getContext().getResources().getDimensionPixelSize(R.dimen.more_candidate_paddingtop);
		mTextPadding = getContext().getResources().getDimensionPixelSize(R.dimen.more_candidate_padding);

		Button backButton = (Button) findViewById(R.id.more_candidates_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCancelClickListener != null) {
					onCancelClickListener.onClick(v);
				}
			}
		});

		// This count caps how many suggestions the panel can show at once.
		int maxCanCount = 30;
		for (int i = 0; i < maxCanCount; i++) {
			TextView tView = new VerticalTextView(getContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
			if(i>0)
			{
				// Each cell after the first is pulled one pixel to the left, so neighbouring
				// backgrounds overlap by one pixel instead of sitting side by side.
				layoutParams.setMargins(-1,0,0,0);
			}
			tView.setLayoutParams(layoutParams);
			tView.setClickable(true);
			tView.setTypeface(mglTypeface);
			tView.setPadding(mTextPadding, mTextPaddingTop, mTextPadding, mTextPadding);
			tView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextFontSize);
			tView.setTextColor(Color.WHITE);
			// The tag is the cell's position. setSuggestions resets it to the same value, and it
			// is the suggestion index handed to the keyboard.
			tView.setTag(i);
			tView.setBackgroundResource(R.drawable.candidate_text_item_bg);

			tView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View view) {
					mSoftKeyboard.pickSuggestionManually((Integer) view.getTag());
					if (null != onCancelClickListener) {
						// The close waits 300 ms, so it happens after the pick has already been
						// handed to the keyboard.
						MoreCandidatesView.this.postDelayed(new Runnable() {
							@Override
							public void run() {
								onCancelClickListener.onClick(view);
							}
						}, 300);
					}
				}
			});
			candidatesContainer.addView(tView);
		}
	}

	ArrayList<String> candidateList = new ArrayList<String>();

	/**
	 * Expects at most 30 suggestions, one per pre-built cell. For example, with 4 suggestions,
	 * cells 0 to 3 show text and cells 4 to 29 are set to GONE.
	 */
	public void setSuggestions(final List<String> suggestions, String inputString) {
		// 设置输入的串
		mInputTextView.setText(inputString);
		int maxIndex = 0;
		for (maxIndex = 0; maxIndex < suggestions.size(); maxIndex++) {
			TextView tView = (TextView) candidatesContainer.getChildAt(maxIndex);
			tView.setTag(maxIndex);
			tView.setText(suggestions.get(maxIndex));
			tView.setVisibility(View.VISIBLE);
		}
		// This loop continues from where the first one stopped. Afterwards the container's parent,
		// which the layout must make a HorizontalScrollView, is scrolled back to the left edge.
		for (; maxIndex < candidatesContainer.getChildCount(); maxIndex++) {
			candidatesContainer.getChildAt(maxIndex).setVisibility(View.GONE);
		}
		// 滚到最左边
		((HorizontalScrollView) candidatesContainer.getParent()).scrollTo(0, 0);
	}
}

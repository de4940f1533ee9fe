/*
 * A text watcher re-checks the length after every change and shows or hides the icon, and the
 * touch handler clears only while that exact icon is in the right slot. Clearing fires the watcher
 * again, which removes the icon.
 */
package com.dalvonor.standalone.custom.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a clear icon at its right end while it holds text; tapping the icon
 * empties the field while it is enabled.
 */
public class ClearableEditText extends EditText {

	private Drawable mClearIcon;

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mClearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set once here to
		// its natural size.
		mClearIcon.setBounds(0, 0, mClearIcon.getIntrinsicWidth(), mClearIcon.getIntrinsicHeight());
		updateClearIcon();
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateClearIcon();
			}
		});
	}

	private void updateClearIcon() {
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = (length() > 0) ? mClearIcon : null;
		// Only the right slot changes; the left, top and bottom drawables are passed back as they
		// were.
		setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tap zone is the icon's width left of the right padding: with width 300, padding 10
		// and icon 32, a release at x above 258 clears. Returning true keeps the EditText's own
		// handling from seeing that release.
		if (isEnabled() && event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mClearIcon
				&& event.getX() > getWidth() - getPaddingRight() - mClearIcon.getIntrinsicWidth()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}

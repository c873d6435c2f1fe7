package com.zennemex.netty.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A LinearLayout acting as a radio group for RadioButtons at any depth: listener setup and state
 * checks recurse into nested ViewGroups. One id, or -1 for none, is tracked in checkedId.
 */
public class XRadioGroup extends LinearLayout {

	// holds the checked id; the selection is empty by default
	private int checkedId = -1;
	// tracks children radio buttons checked state
	private CompoundButton.OnCheckedChangeListener childCheckListener;
	// when true, childCheckListener discards events
	private boolean internalChange = false;
	// the checked id change callback
	private OnCheckedIdChangeListener checkedIdListener;
	// the holder for the delegate object within ViewGroup
	private HierarchyChangeDelegate hierarchyDelegate;

	/**
	 * {@inheritDoc}
	 */
	public XRadioGroup(Context context) {
		super(context);
		init();
	}

	/**
	 * {@inheritDoc}
	 */
	public XRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * {@inheritDoc}
	 */
	public XRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * {@inheritDoc}
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public XRadioGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		childCheckListener = new CheckedChangeHandler();
		hierarchyDelegate = new HierarchyChangeDelegate();

		// Calls super directly because the override below only stores the caller's listener in the
		// delegate.
		super.setOnHierarchyChangeListener(hierarchyDelegate);
	}

	/**
	 * Sets a listener for hierarchy changes, called after the group's own handling
	 * 
	 * @param listener
	 *            the callback to call on hierarchy change
	 */
	@Override
	public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
		// The caller's listener runs after the group attaches or clears its own button listeners.
		hierarchyDelegate.delegate = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// checks the appropriate radio button as requested in the XML file
		if (checkedId != -1) {
			internalChange = true;
			setChildChecked(checkedId, true);
			internalChange = false;
			setCheckedId(checkedId);
		}
	}

	/**
	 * A newly added button that is already checked takes over, and the old one is unchecked with
	 * the handler muted. With several checked buttons, the last one added wins.
	 */
	private void setViewState(View view) {
		if (view instanceof RadioButton) {
			final RadioButton button = (RadioButton) view;
			if (button.isChecked()) {
				internalChange = true;
				if (checkedId != -1) {
					setChildChecked(checkedId, false);
				}
				internalChange = false;

				setCheckedId(button.getId());
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View childView = viewGroup.getChildAt(i);
				setViewState(childView);
			}
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Runs after super.addView, whose onChildViewAdded gives id-less buttons their id, so the
		// checked id is known and an earlier checked button inside the child can be found.
		super.addView(child, index, params);
		setViewState(child);
	}

	/**
	 * <p>
	 * Sets the selection to the radio button whose identifier is passed in parameter. Using -1 as the selection id
	 * clears the selection; such an operation is equivalent to invoking {@link #clearCheck()}.
	 * </p>
	 * 
	 * @param id
	 *            the unique id of the radio button to select in this group
	 * 
	 * @see #getCheckedRadioButtonId()
	 * @see #clearCheck()
	 */
	public void check(int id) {
		// don't even bother
		if (id != -1 && (id == checkedId)) {
			// Re-checking the current id is a no-op, but -1 always passes through, so clearCheck()
			// notifies even when nothing was checked.
			return;
		}

		if (checkedId != -1) {
			setChildChecked(checkedId, false);
		}

		if (id != -1) {
			setChildChecked(id, true);
		}

		setCheckedId(id);
	}

	private void setCheckedId(int id) {
		checkedId = id;
		if (checkedIdListener != null) {
			checkedIdListener.onCheckedIdChanged(this, checkedId);
		}
	}

	private void setChildChecked(int id, boolean checked) {
		// findViewById searches this group and all its descendants, so button ids must be unique
		// within the group.
		View view = findViewById(id);
		// Views with this id that are not RadioButtons are left alone.
		if (view != null && view instanceof RadioButton) {
			((RadioButton) view).setChecked(checked);
		}
	}

	/**
	 * <p>
	 * Returns the identifier of the selected radio button in this group. Upon empty selection, the returned value is -1.
	 * </p>
	 * 
	 * @return the unique id of the selected radio button in this group
	 * 
	 * @see #check(int)
	 * @see #clearCheck()
	 */
	public int getCheckedRadioButtonId() {
		return checkedId;
	}

	/**
	 * <p>
	 * Clears the selection. When the selection is cleared, no radio button in this group is selected and
	 * {@link #getCheckedRadioButtonId()} returns -1.
	 * </p>
	 * 
	 * @see #check(int)
	 * @see #getCheckedRadioButtonId()
	 */
	public void clearCheck() {
		check(-1);
	}

	/**
	 * <p>
	 * Register a callback to be invoked when the checked radio button changes in this group.
	 * </p>
	 * 
	 * @param listener
	 *            the callback to call on checked state change
	 */
	public void setOnCheckedChangeListener(OnCheckedIdChangeListener listener) {
		checkedIdListener = listener;
	}

	/**
	 * @return a new set of layout parameters
	 */
	@Override
	public XRadioGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new XRadioGroup.LayoutParams(getContext(), attrs);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof XRadioGroup.LayoutParams;
	}

	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
		return new XRadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public CharSequence getAccessibilityClassName() {
		return XRadioGroup.class.getName();
	}

	/**
	 * This set the view recursively listener
	 * 
	 * @param view
	 *            the view need set listener
	 */
	private void setListener(View view) {
		if (view instanceof RadioButton) {
			if (view.getId() == View.NO_ID) {
				// Buttons without an id get their hash code, so they can be told apart by id
				// instead of sharing NO_ID (-1), the value used for no selection.
				view.setId(view.hashCode());
			}

			((RadioButton) view).setOnCheckedChangeListener(childCheckListener);
		} else if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View childView = viewGroup.getChildAt(i);
				setListener(childView);
			}
		}
	}

	/**
	 * This clear the view recursively listener
	 * @param view
	 *            the view need clear listener
	 */
	private void clearListener(View view) {
		// Removed buttons stop reporting to the group.
		if (view instanceof RadioButton) {
			((RadioButton) view).setOnCheckedChangeListener(null);
		} else if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View childView = viewGroup.getChildAt(i);
				clearListener(childView);
			}
		}
	}

	/**
	 * This set the view listener
	 */
	private class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
		/**
		 * A user check unchecks the previous button with internalChange set, so that nested
		 * setChecked call does not re-enter here.
		 */
		@Override
		public void onCheckedChanged(CompoundButton view, boolean isChecked) {
			// Avoid infinite recursions if check() is called from within
			// onCheckedChanged
			if (internalChange)
				return;

			internalChange = true;
			if (checkedId != -1) {
				setChildChecked(checkedId, false);
			}
			internalChange = false;

			int id = view.getId();
			setCheckedId(id);
		}
	}

	/**
	 * This is checked change listener
	 */
	public interface OnCheckedIdChangeListener {
		/**
		 * <p>
		 * Called when the checked radio button has changed. When the selection is cleared, checkedId is -1.
		 * </p>
		 * 
		 * @param group
		 *            the group in which the checked radio button has changed
		 * @param checkedId
		 *            the id of the radio button that has been selected
		 */
		public void onCheckedIdChanged(XRadioGroup group, int checkedId);
	}

	/**
	 * <p>
	 * This set the view attributes
	 * </p>
	 */
	public static class LayoutParams extends LinearLayout.LayoutParams {

		/**
		 * <p>
		 * Creates a new set of layout parameters with the specified width, height and weight.
		 * </p>
		 * 
		 * @param width
		 *            the width, either {@link #WRAP_CONTENT}, {@link #FILL_PARENT} or a fixed size in pixels
		 * @param height
		 *            the height, either {@link #WRAP_CONTENT}, {@link #FILL_PARENT} or a fixed size in pixels
		 * @param weight
		 *            the weight
		 */
		public LayoutParams(int width, int height, float weight) {
			super(width, height, weight);
		}

		/**
		 * <p> {@inheritDoc} </p>
		 */
		public LayoutParams(ViewGroup.LayoutParams p) {
			super(p);
		}

		/**
		 * <p> {@inheritDoc} </p>
		 */
		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}

		/**
		 * <p>
		 * {@inheritDoc}
		 * </p>
		 */
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		/**
		 * <p>
		 * {@inheritDoc}
		 * </p>
		 */
		public LayoutParams(int width, int height) {
			super(width, height);
		}

		@Override
		protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {

			// A missing layout_width or layout_height defaults to WRAP_CONTENT, so children may
			// omit them in XML.
			if (a.hasValue(widthAttr)) {
				width = a.getLayoutDimension(widthAttr, "layout_width");
			} else {
				width = WRAP_CONTENT;
			}

			if (a.hasValue(heightAttr)) {
				height = a.getLayoutDimension(heightAttr, "layout_height");
			} else {
				height = WRAP_CONTENT;
			}
		}
	}

	/**
	 * <p>
	 * This set the view hierachy changed listener
	 * </p>
	 */
	private class HierarchyChangeDelegate implements ViewGroup.OnHierarchyChangeListener {
		/**
		 * The caller's hierarchy listener; null means none.
		 */
		private ViewGroup.OnHierarchyChangeListener delegate;

		@Override
		public void onChildViewAdded(View parent, View child) {
			// Listeners are attached after the child is added, through every nested ViewGroup it
			// contains at that moment.
			setListener(child);
			if (delegate != null) {
				delegate.onChildViewAdded(parent, child);
			}
		}

		@Override
		public void onChildViewRemoved(View parent, View child) {
			clearListener(child);
			if (delegate != null) {
				delegate.onChildViewRemoved(parent, child);
			}
		}
	}
}

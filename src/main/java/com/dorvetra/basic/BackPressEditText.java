/*
 * Edit field whose onKeyPreIme sees the back key before the input method does and, once a listener
 * is set, hands the key's release to it.
 */
package com.dorvetra.basic;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Edit field that reports the back key, which the soft keyboard otherwise takes for itself.
 */
public class BackPressEditText extends EditText
{
	public interface OnBackPressListener
	{
		void onBackPress();
	}

	private OnBackPressListener mOnBackPressListener;

	public BackPressEditText(Context context)
	{
		super(context);
	}

	public void setOnBackPressListener(OnBackPressListener listener)
	{
		mOnBackPressListener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		// Only the release is caught, and only with a listener; returning true keeps it from the
		// input method, while the press and other keys take the usual path.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mOnBackPressListener != null)
		{
			mOnBackPressListener.onBackPress();
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}
}

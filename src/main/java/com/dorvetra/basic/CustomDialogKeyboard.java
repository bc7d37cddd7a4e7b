/*
 * Collects text for a Unity object through a dialog docked at the bottom of the screen, holding an
 * edit field and a Done button. The constructor copies options out of a Bundle, onCreate turns
 * them into layout and input rules, and 200 ms later it asks the input method to show the soft
 * keyboard. Done and the IME Done action send the field's text as SendMobileKeyboardMessage; back
 * and touch-outside send an empty CancelMobileKeyboardMessage. Each of these paths then calls
 * ExitDialog.
 */
package com.dorvetra.basic;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.gameboss.GameBossApi;
import com.unity3d.player.UnityPlayer;

public class CustomDialogKeyboard extends Dialog implements TextView.OnEditorActionListener
{
	Context ActivityContext;
	Button mButton;
	BackPressEditText mEditText;
	String mText;
	TouchScreenKeyboardType mKeyboardType;
	boolean mMulitLine;
	boolean mSecue;
	String mHint;
	/**
	 * 0 means unlimited; any other value installs a LengthFilter of that many characters in
	 * onCreate.
	 */
	int mCharacterLimit;
	String mUnityObjectName;
	
	/**
	 * Back inside the field cancels the same way a touch outside does: an empty
	 * CancelMobileKeyboardMessage, then ExitDialog.
	 */
	private BackPressEditText.OnBackPressListener onBackPressListener = new BackPressEditText.OnBackPressListener()
	{
		@Override
		public void onBackPress()
		{
			UnitySendMessage("CancelMobileKeyboardMessage", "");
			ExitDialog();
		}
	};
	
	/**
	 * Reads the keys written by MainActivity.CustomKeyboardOpen; absent ints and booleans fall
	 * back to 0 and false, and absent strings to null.
	 */
	public CustomDialogKeyboard(Context context, Bundle bundle)
	{
		super(context);
		ActivityContext = context;
		mUnityObjectName = bundle.getString ("UnityObjectName");
		mText = bundle.getString ("Text");
		// Stored in a static field that getType reads during onCreate, so the most recently
		// constructed dialog sets the type for every instance.
		TouchScreenKeyboardType.value = bundle.getInt ("KeyboardType",0);
		mMulitLine = bundle.getBoolean ("MultiLine",false);
		mSecue = bundle.getBoolean ("Secue",false);
		mHint = bundle.getString ("Hint");
		mCharacterLimit = bundle.getInt ("CharacterLimit",0);
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		
        setCanceledOnTouchOutside(true);
        
        // Touch outside cancels; like back, it reports a cancel to Unity and resumes the SDK.
        setOnCancelListener(new OnCancelListener() 
        {
			@Override
			public void onCancel(DialogInterface dialog)
			{
				UnitySendMessage("CancelMobileKeyboardMessage", "");
				ExitDialog();
			}
		});
        
        // Must run before setContentView, because window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        
        LinearLayout mainLayout = new LinearLayout(getContext());
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        LinearLayout.LayoutParams mButtonLP =
        		new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 0 keeps the button at its wrapped size while the field, with weight 1, fills the
        // rest of the row.
        mButtonLP.gravity = Gravity.BOTTOM|Gravity.RIGHT;
        mButtonLP.weight = 0;
        
        mButton = new Button(getContext());
        mButton.setLayoutParams(mButtonLP);
        mButton.setText("Done");
        mButton.setSingleLine(true);
        
        View.OnClickListener mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				String text = mEditText.getText().toString();
				
				UnitySendMessage("SendMobileKeyboardMessage", text);
				ExitDialog();
			}
		};
		mButton.setOnClickListener(mClickListener);
        
        LinearLayout.LayoutParams mEditTextLP =
        		new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mEditTextLP.weight = 1;
        
        mEditText = new BackPressEditText(getContext());
		mEditText.setLayoutParams(mEditTextLP);
		mEditText.requestFocus();
		
		LogD("SendMobile", "objName : "+mUnityObjectName+" mText : "+mText+" mMulitLine : "+mMulitLine+" mSecue : "+mSecue+" mHint : "+mHint);
		
		mEditText.setHint(mHint);
		mEditText.setText(mText);
		// Together with selectAll below, the preset text starts highlighted, so the first
		// keystroke replaces it rather than appending.
		mEditText.setSelectAllOnFocus(true);
		
		// Example: KeyboardType 7 yields TYPE_CLASS_TEXT with the email variation, and the
		// no-suggestions flag is OR'd onto that.
		mEditText.setInputType(TouchScreenKeyboardType.getType() |
							   InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		
		mEditText.setSingleLine(!mMulitLine);
		
		if( mSecue )
		{
			// Replaces the input type set above with a text password.
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		
		// Example: a limit of 10 installs one LengthFilter(10), replacing the field's filter
		// array; 0 skips this.
		if( mCharacterLimit != 0 )
		{
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(mCharacterLimit);
			mEditText.setFilters(FilterArray);
		}
		
		// Keeps the input method from switching to its full-screen extract mode, so this field
		// stays in view.
		mEditText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);

		mEditText.selectAll();
		mEditText.setOnEditorActionListener(this);
		mEditText.setOnBackPressListener(onBackPressListener);
		
		mainLayout.addView(mEditText);
		mainLayout.addView(mButton);
		
		setContentView(mainLayout);
		
		getWindow().setGravity(Gravity.BOTTOM);
		
		// showSoftInput only acts on a focused view in an attached window; the 200 ms delay lets
		// the dialog reach that state after show().
		new Handler().postDelayed(new Runnable() {
			public void run()
			{
				onKeyboard();
			}
		}, 200);
    }
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Example: a 1920-pixel-wide display and a 240-pixel button give the field 1680 pixels.
		// This runs on focus loss as well as gain.
		Point p = new Point();
		getWindow().getWindowManager().getDefaultDisplay().getSize(p);

		ViewGroup.LayoutParams mEditTextLP =
				mEditText.getLayoutParams();
		// The field takes the screen width less the button's measured width.
		mEditTextLP.width = p.x - mButton.getWidth();
		mEditText.setLayoutParams(mEditTextLP);
	}
	
	// Logging is disabled.
	void LogD(String TAG, String msg)
	{
	}
	
	void onKeyboard()
	{
		InputMethodManager 
		mgr = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(mEditText,0);
	}

	/**
	 * Returns false on every path, so the action is not consumed and default handling still runs
	 * after a submit.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if(v.getId() == mEditText.getId())
		{
			LogD("", "any key input");
			if(actionId == EditorInfo.IME_ACTION_DONE)
			{
				String text = mEditText.getText().toString();
				
				//메시지를 SendMobileKeyboardMessage로 보냄. 결과값 text를 Callback해줌.
				UnitySendMessage("SendMobileKeyboardMessage", text);
				ExitDialog();
			}
		}

		return false;
	}
	
	/**
	 * Resumes the SDK paused by MainActivity.CustomKeyboardOpen before dismissing; every exit
	 * route in this class goes through here.
	 */
	void ExitDialog()
	{
    	GameBossApi.GetInstance ().OnResume();
		dismiss();
	}
	

	void UnitySendMessage(String func, String msg)
	{
		// mUnityObjectName 오브젝트에 func 메소드를 호출하면서 msg를 넘김.
		UnityPlayer.UnitySendMessage(mUnityObjectName, func, msg);
	}
}

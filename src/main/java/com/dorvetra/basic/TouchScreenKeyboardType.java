/*
 * Maps the keyboard-type code held in the static value field to an Android InputType class for the
 * edit field. Codes share classes: 0 and 1 give plain text, 2 and 4 give numbers, 5 and 6 give
 * phone, while 3 and 7 add URI and email variations. Any code outside 0–7 leaves type 0.
 */
package com.dorvetra.basic;

import android.text.InputType;

class TouchScreenKeyboardType
{
	public final static int Default = 0;
	public final static int ASCIICapable = 1;
	public final static int NumbersAndPunctuation = 2;
	public final static int URL = 3;
	public final static int NumberPad = 4;
	public final static int PhonePad = 5;
	public final static int NamePhonePad = 6;
	public final static int EmailAddress = 7;
	/**
	 * Written by CustomDialogKeyboard's constructor and read by getType.
	 */
	public static int value;
	
	public static int getType()
	{
		int type = 0;
		
		switch(value)
		{
		case Default:
			{type = InputType.TYPE_CLASS_TEXT;}
			break;
			
		case ASCIICapable:
			{type = InputType.TYPE_CLASS_TEXT;}
			break;
			
		case NumbersAndPunctuation:
			{type = InputType.TYPE_CLASS_NUMBER;}
			break;
			
		case URL:
			{type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;}
			break;
			
		case NumberPad:
			{type = InputType.TYPE_CLASS_NUMBER;}
			break;
			
		case PhonePad:
			{type = InputType.TYPE_CLASS_PHONE;}
			break;
			
		case NamePhonePad:
			{type = InputType.TYPE_CLASS_PHONE;}
			break;
			
		case EmailAddress:
			{type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;}
			break;
		}
		
		return type;
	}
}

/*
 * Hosts the Unity player and ties the GameBossApi singleton to the activity lifecycle. onCreate
 * hands it this activity and the application context before Init; onResume and onPause forward to
 * it, and onDestroy detaches its callback. From API level M it also opens the system
 * overlay-permission screen when the app may not draw over other apps. Public helpers post toasts
 * through a main-thread Handler, return device and app identifiers, and open CustomDialogKeyboard
 * with options packed into a Bundle, pausing the SDK while it is shown.
 */
package com.dorvetra.basic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.dorvetra.gameboss.GameBossApi;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity
{
	static final String TAG = "SRNative Basic";
	
	public static boolean DEBUG = true;

	/**
	 * Request code matched in onActivityResult; a RESULT_OK result forwards its "text" extra to
	 * Unity as SendChatMessage.
	 */
	private final int ActivityRequestCode = 123;
	/**
	 * Request code for the overlay-permission settings screen started in onCreate.
	 */
	private final int PERMISSIONS_REQ_NUM = 5964;

	GameBossApi gameBossApi;
	String toastMessage;
	UnityPlayer mUnityPlayer;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d("ML", "###### Basic MainActivity onCreate ######");
		
		// The activity and context must be set before Init, which passes them to the SDK and to
		// the social SDK initialisation.
		gameBossApi = GameBossApi.GetInstance();
		
		
		gameBossApi.SetUnityActivity(this);
		gameBossApi.SetUnityContext(this.getApplicationContext());
		gameBossApi.Init();
		
		// Settings.canDrawOverlays exists only from API level M, hence the version check.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
		{
			if (!Settings.canDrawOverlays(this))
			{
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
				startActivityForResult(intent, PERMISSIONS_REQ_NUM);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		gameBossApi.Release();
	}

	
	@Override
	protected void onResume()
	{
		// Called when the Activity is being forced to resume
		super.onResume();
		gameBossApi.OnResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		gameBossApi.OnPause();
	}

	/**
	 * Built during activity construction on the main thread, so handleMessage runs there and
	 * ToastMessage can be called from any thread; only what 0 is handled.
	 */
	public Handler m_Handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Target for this activity's own UnitySendMessage, kept apart from GameBossApi's field and
	 * null until SetUnityObjectName runs.
	 */
	String mUnityObjectName = null;

	public void SetUnityObjectName(String objName)
	{
		mUnityObjectName = objName;
	}

	void UnitySendMessage(String func, String msg)
	{
		// mUnityObjectName 오브젝트에 func 메소드를 호출하면서 msg를 넘김.
		UnityPlayer.UnitySendMessage(mUnityObjectName, func, msg);
	}

	/**
	 * The text is kept in toastMessage and read when the handler processes message 0.
	 */
	public void ToastMessage(String message)
	{
		toastMessage = message;
		m_Handler.sendEmptyMessage(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
		case ActivityRequestCode:
			if (resultCode == RESULT_OK)
			{
				String result = data.getStringExtra("text");
				
				UnitySendMessage("SendChatMessage", result);
			}

			break;

		case PERMISSIONS_REQ_NUM:
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
			{
				if (!Settings.canDrawOverlays(this))
				{
					// continue here - permission was not granted
				}
			}
			break;
		}
	}
	
	
	
	/**
	 * getDeviceId requires the phone-state permission at runtime.
	 */
	public String GetIMEI()
	{
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return telephony.getDeviceId();
	}

	/* Get Android ID */
	public String GetAndroidAssignedID()
	{
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/* Get App versionCode */
	public int GetAppVersion()
	{
		PackageInfo pi = null;

		try
		{
			pi = getPackageManager().getPackageInfo(this.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e(TAG, e.getMessage());
		}

		return pi.versionCode;
	}
	
	/* 커스텀 키보드 열기 */
    public void CustomKeyboardOpen(String unityObjectName,
								   String text,
								   int keyboardType,
								   int bMulitLine,
								   int bSecue,
								   String hint,
								   int characterLimit)
	{
		// Only 1 counts as true; 0 or any other int gives false.
		boolean mulitLine = (bMulitLine==1)?true:false;
		boolean secue = (bSecue==1)?true:false;
    	
		Bundle bundle = new Bundle();
		bundle.putString("UnityObjectName", unityObjectName);
		bundle.putString("Text", text);
		bundle.putInt("KeyboardType", keyboardType);
		bundle.putBoolean("MultiLine", mulitLine);
		bundle.putBoolean("Secue", secue);
		bundle.putString("Hint", hint);
		bundle.putInt("CharacterLimit", characterLimit);
		
    	CustomDialogKeyboard mCustomDialog = new CustomDialogKeyboard(this, bundle);
    	
    	mCustomDialog.show();
    	
    	// The SDK stays paused until the dialog exits through Done, the IME action, back or a touch
    	// outside.
    	gameBossApi.OnPause();

    }
}

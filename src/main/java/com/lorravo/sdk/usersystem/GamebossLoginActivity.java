/*
 * Hosts the SDK's login and account screens in one activity, choosing a fragment from the
 * login_key intent extra and placing it in the gameboss_details container. onCreate first
 * initialises the Facebook SDK with an app id looked up by resource name, and kills the process if
 * that lookup throws. It then sets the layout and picks the fragment. Any key that is not listed
 * falls back to login: an empty stored user_name shows the common login screen, otherwise the auto
 * login screen. The back key is swallowed.
 */
package com.lorravo.sdk.usersystem;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import com.facebook.FacebookSdk;
import com.lorravo.sdk.base.BaseActivity;
import com.lorravo.sdk.other.GamebossFansFragment;
import com.lorravo.sdk.other.GamebossNoticeFragment;
import com.lorravo.sdk.other.GamebossPersonalInfoFragment;
import com.lorravo.sdk.other.GamebossPersonalInfoFragmentFail;
import com.lorravo.sdk.usersystem.accountmanager.GBAccountManager;
import com.lorravo.sdk.usersystem.autologin.AutoLoginFragment;
import com.lorravo.sdk.usersystem.common.CommonLoginFragment;
import com.lorravo.sdk.usersystem.password.GamebossUpdatePasswordFragment;
import com.lorravo.sdk.usersystem.welcome.GamebossWelcomeFragment;
import com.lorravo.sdk.util.ResourceUtil;
import com.lorravo.sdk.util.ShareFileUtil;

public class GamebossLoginActivity extends BaseActivity{

	private FragmentManager mFragmentManager;
    private String login_flag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        try{
        	// The app id comes from the string resource named facebook_app_login_id, resolved at
        	// runtime through ResourceUtil.
        	FacebookSdk.setApplicationId(getString(ResourceUtil.getStringId(this, "facebook_app_login_id")));
        }catch(Exception e){
        	Log.e("gameboss_init", "you are not setting facebook app login id", e);
        	// Killing its own process means nothing after this line runs when the id is missing.
        	android.os.Process.killProcess(android.os.Process.myPid());
        }
        setContentView(ResourceUtil.getLayoutId(this, "gameboss_activity_login"));
        mFragmentManager = getSupportFragmentManager();
        Bundle extras = this.getIntent().getExtras();
        // The intent must carry extras with login_key: null extras throw here, and a null
        // login_flag throws at the first equals in judgeRelaceFragment.
        login_flag = extras.getString("login_key");
        judgeRelaceFragment();
    }

    private void replaceFragment(Fragment fragment){
    	FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.replace(ResourceUtil.getId(this, "gameboss_details"), fragment);
        // commitAllowingStateLoss lets the replace go through even after the state has been saved,
        // at the cost of losing this change if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    private void judgeRelaceFragment(){
    	if(login_flag.equals("welcome")){
    		String userName = getIntent().getStringExtra("user_name");
    		// The welcome fragment is a shared instance, so the user name is set on it before it
    		// is shown.
    		GamebossWelcomeFragment.getInstance().setUserName(userName);
    		replaceFragment(GamebossWelcomeFragment.getInstance());
    	}else if(login_flag.equals("account_manager")){
    		replaceFragment(GBAccountManager.getIntance());
		}else if(login_flag.equals("notice")){
			replaceFragment(GamebossNoticeFragment.getInstance());
		}else if(login_flag.equals("fans")){
			replaceFragment(GamebossFansFragment.getInstance());
		}else if(login_flag.equals("personal_info")){
			String Uid = getIntent().getStringExtra("Uid");
			String AccID = getIntent().getStringExtra("AccID");
			String AccName = getIntent().getStringExtra("AccName");
			String AccBirthday = getIntent().getStringExtra("AccBirthday");
			String AccEmail = getIntent().getStringExtra("AccEmail");
			String AccIDNo = getIntent().getStringExtra("AccIDNo");
			String AccPhone = getIntent().getStringExtra("AccPhone");
			// The seven account values are passed through as intent strings; any that are absent
			// arrive as null.
			replaceFragment(GamebossPersonalInfoFragment.getInstance(Uid,AccID,AccName,AccBirthday,AccEmail,AccIDNo,AccPhone));
		}else if(login_flag.equals("personal_info_fail")){
			replaceFragment(GamebossPersonalInfoFragmentFail.getInstance());
		}else if(login_flag.equals("update_password")){
			replaceFragment(GamebossUpdatePasswordFragment.getInstance());
		}else{
			// Uses a stored user_name to decide between manual login and auto login; the log lines
			// print the stored name and Facebook flag.
			if(ShareFileUtil.getString(this, "user_name").equals("")){
            	Log.e("ggggg", "777");
            	Log.e("ggggg", "777 - 1: "+ShareFileUtil.getString(this, "user_name"));
            	Log.e("ggggg", "777 - 2: "+ShareFileUtil.getString(this, "facebook_login"));
            	replaceFragment(CommonLoginFragment.getInstance());
            }else{
            	Log.e("ggggg", "888");
            	Log.e("ggggg", "888 - 1: "+ShareFileUtil.getString(this, "user_name"));
            	Log.e("ggggg", "888 - 2: "+ShareFileUtil.getString(this, "facebook_login"));
            	replaceFragment(AutoLoginFragment.getInstance());
            }
		}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super means the framework's back handling never starts,
        // so the back key cannot close this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
             return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}

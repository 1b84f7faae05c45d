/*
 * Shows a settings screen whose radio groups and checkboxes mirror values stored in a private
 * SharedPreferences file, and writes them back as the user clicks. onCreate binds every view and
 * routes their clicks to onClick, then checkState reads each stored value through the static
 * getters and checks the matching control. onClick re-reads the checked button of all four radio
 * groups on every click and saves them all, so any click stores the camera, shot, timer and
 * brightness choices together. The static getters and setters take any Context, so other code can
 * read the same keys. A broadcast with the MANUAL_REFRESH action is sent after some writes and
 * whenever the activity is destroyed.
 */
package com.milavan.oneshot.pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Activity that edits the widget settings. Every value lives in the "MilavanWidgetIDs" preferences
 * file under "MilavanWidgetSettings" plus one of the key constants below. The same file holds the
 * widget id list kept by WidgetIdManager, under different key prefixes.
 */
public class Setting extends Activity implements View.OnClickListener{
	
	
	/**
	 * Key suffixes appended to the shared prefix. A getter and setter reach the same entry only
	 * when called with the same suffix. The type stored under each key (int, String or boolean) is
	 * fixed by the setter that writes it.
	 */
	public static String CAM = "cam";
	public static String SHOT_COUNT = "shot_count";
	public static String TIMER = "timer";	
	public static String BRIGHT = "bright";
	/**
	 * Not bound to any control on this screen; it is reached only through the static Updown
	 * accessors.
	 */
	public static String UPDOWN = "updown";
	public static String ONLY_CAMERA_ICON = "only_camera_icon";
	public static String NO_PREVIEW = "no_preview";
	public static String BLOCKING_GALLERY = "blocking_gallery";
	
	/**
	 * View references found in onCreate and set to null in onDestroy.
	 */
	RadioGroup mGroupCam;
	RadioGroup mGroupShot;
	RadioGroup mGroupTime;
	RadioGroup mGroupBright;
	RadioButton cam1;
	RadioButton cam2;
	RadioButton shot1;
	RadioButton shot2;
	RadioButton shot3;
	RadioButton shot4;
	RadioButton shot5;
	RadioButton shot6;
	RadioButton shot7;
	RadioButton second0;
	RadioButton second1;
	RadioButton second2;
	RadioButton second3;
	RadioButton second5;
	RadioButton second7;
	RadioButton second10;
	RadioButton bright_50;
	RadioButton bright_65;
	RadioButton bright_85;
	RadioButton bright_100;
	CheckBox blocking_gallery;
	CheckBox no_preview;
	CheckBox only_camera_icon;

	Button prover;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		mGroupCam = (RadioGroup) findViewById(R.id.group_cam);
		mGroupShot = (RadioGroup) findViewById(R.id.group_shot);
		mGroupTime = (RadioGroup) findViewById(R.id.group_time);
		mGroupBright = (RadioGroup) findViewById(R.id.group_bright);
		cam1 = (RadioButton) findViewById(R.id.cam1);
		cam2 = (RadioButton) findViewById(R.id.cam2);
		shot1 = (RadioButton) findViewById(R.id.shot1);
		shot2 = (RadioButton) findViewById(R.id.shot2);
		shot3 = (RadioButton) findViewById(R.id.shot3);
		shot4 = (RadioButton) findViewById(R.id.shot4);
		shot5 = (RadioButton) findViewById(R.id.shot5);
		shot6 = (RadioButton) findViewById(R.id.shot6);
		shot7 = (RadioButton) findViewById(R.id.shot7);
		second0 = (RadioButton) findViewById(R.id.second0);
		second1 = (RadioButton) findViewById(R.id.second1);
		second2 = (RadioButton) findViewById(R.id.second2);
		second3 = (RadioButton) findViewById(R.id.second3);
		second5 = (RadioButton) findViewById(R.id.second5);
		second7 = (RadioButton) findViewById(R.id.second7);
		second10 = (RadioButton) findViewById(R.id.second10);
		bright_50 = (RadioButton) findViewById(R.id.bright_50);
		bright_65 = (RadioButton) findViewById(R.id.bright_65);
		bright_85 = (RadioButton) findViewById(R.id.bright_85);
		bright_100 = (RadioButton) findViewById(R.id.bright_100);
		prover = (Button) findViewById(R.id.getProVer);
		prover.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				

					}
				
		});
		
		blocking_gallery = (CheckBox) findViewById(R.id.blocking_gallery_checkbox);
		no_preview = (CheckBox) findViewById(R.id.no_preview_checkbox);
		only_camera_icon = (CheckBox) findViewById(R.id.only_camera_icon_checkbox);
		
		// Every radio button and checkbox shares this activity as its listener, so onClick must
		// tell them apart itself.
		cam1.setOnClickListener(this);
		cam2.setOnClickListener(this);
		shot1.setOnClickListener(this);
		shot2.setOnClickListener(this);
		shot3.setOnClickListener(this);
		shot4.setOnClickListener(this);
		shot5.setOnClickListener(this);
		shot6.setOnClickListener(this);
		shot7.setOnClickListener(this);
		second0.setOnClickListener(this);
		second1.setOnClickListener(this);
		second2.setOnClickListener(this);
		second3.setOnClickListener(this);
		second5.setOnClickListener(this);
		second7.setOnClickListener(this);
		second10.setOnClickListener(this);
		bright_50.setOnClickListener(this);
		bright_65.setOnClickListener(this);
		bright_85.setOnClickListener(this);
		bright_100.setOnClickListener(this);
		blocking_gallery.setOnClickListener(this);
		no_preview.setOnClickListener(this);
		only_camera_icon.setOnClickListener(this);
	
		// checkState must run after all views are bound, since it calls setChecked on each of
		// them.
		checkState();
		
		// With false only the button is hidden. The true branch also disables the only-camera-icon
		// checkbox and gives it a translucent black background (alpha 0x22).
		freeVer(false);
		
		
	}
	private void freeVer(boolean freeVer) {
	
		if(freeVer){
			
			only_camera_icon.setEnabled(false);
			only_camera_icon.setBackgroundColor(0x22000000);
			prover.setVisibility(View.GONE);
		}else{
			prover.setVisibility(View.GONE);
			
		}
		
	}
	/**
	 * Defaults apply when a key was never written: camera 0, shot index 0, timer 500, brightness
	 * "0.5", and false for every checkbox. On a fresh start this checks cam1, shot1, second0 and
	 * bright_50.
	 */
	private void checkState() {
		int cam= getSetting(this, CAM);
		int shot= getSetting(this, SHOT_COUNT);
		int time= getSettingTimer(this, TIMER);		
		String bright= getSettingBright(this, BRIGHT);
		boolean blocking = getSettingWidget(this, BLOCKING_GALLERY);
		boolean nopreview = getSettingWidget(this, NO_PREVIEW);
		boolean onlycameraicon = getSettingWidget(this, ONLY_CAMERA_ICON);
		
		blocking_gallery.setChecked(blocking);
		no_preview.setChecked(nopreview);
		only_camera_icon.setChecked(onlycameraicon);
		
		// Double.parseDouble throws NumberFormatException if the stored string is not numeric. The
		// exact == tests work because each string onClick stores, such as "0.65", parses to the
		// same double as the matching literal. Any other stored value leaves every brightness
		// button unchecked.
		double brightValue = Double.parseDouble(bright);	
		
		if (brightValue==0.5) {
			bright_50.setChecked(true);
			bright_65.setChecked(false);		
			bright_85.setChecked(false);
			bright_100.setChecked(false);
		}else if (brightValue==0.65) {
			bright_50.setChecked(false);
			bright_65.setChecked(true);		
			bright_85.setChecked(false);
			bright_100.setChecked(false);
		}else if (brightValue==0.85) {
			bright_50.setChecked(false);
			bright_65.setChecked(false);		
			bright_85.setChecked(true);
			bright_100.setChecked(false);
		}else if (brightValue==1) {
			bright_50.setChecked(false);
			bright_65.setChecked(false);		
			bright_85.setChecked(false);
			bright_100.setChecked(true);
		}
		
		
		
		// A value matching no case leaves that group's buttons as the layout set them.
		switch (cam) {
		case 0:
			cam1.setChecked(true);
			cam2.setChecked(false);
			break;
		case 1:
			cam1.setChecked(false);
			cam2.setChecked(true);
			break;			
		}
	
		// Stored index n checks button shot(n+1); for example, a stored 2 checks shot3.
		switch (shot) {
		case 0:
			shot1.setChecked(true);
			shot2.setChecked(false);
			shot3.setChecked(false);
			shot4.setChecked(false);
			shot5.setChecked(false);
			shot6.setChecked(false);
			shot7.setChecked(false);
			break;
		case 1:
			shot1.setChecked(false);
			shot2.setChecked(true);
			shot3.setChecked(false);
			shot4.setChecked(false);
			shot5.setChecked(false);
			shot6.setChecked(false);
			shot7.setChecked(false);
			break;
		case 2:
			shot1.setChecked(false);
			shot2.setChecked(false);
			shot3.setChecked(true);
			shot4.setChecked(false);
			shot5.setChecked(false);
			shot6.setChecked(false);
			shot7.setChecked(false);
			break;
		case 3:
			shot1.setChecked(false);
			shot2.setChecked(false);
			shot3.setChecked(false);
			shot4.setChecked(true);
			shot5.setChecked(false);
			shot6.setChecked(false);
			shot7.setChecked(false);
			break;
		case 4:
			shot1.setChecked(false);
			shot2.setChecked(false);
			shot3.setChecked(false);
			shot4.setChecked(false);
			shot5.setChecked(true);
			shot6.setChecked(false);
			shot7.setChecked(false);
			break;
		case 5:
			shot1.setChecked(false);
			shot2.setChecked(false);
			shot3.setChecked(false);
			shot4.setChecked(false);
			shot5.setChecked(false);
			shot6.setChecked(true);
			shot7.setChecked(false);
			break;
		case 6:
			shot1.setChecked(false);
			shot2.setChecked(false);
			shot3.setChecked(false);
			shot4.setChecked(false);
			shot5.setChecked(false);
			shot6.setChecked(false);
			shot7.setChecked(true);
			break;
		}
		
		// Stored values map to buttons by thousands, so 3000 checks second3, while 500 checks
		// second0.
		switch (time) {
		case 500:
			second0.setChecked(true);
			second1.setChecked(false);
			second2.setChecked(false);		
			second3.setChecked(false);
			second5.setChecked(false);
			second7.setChecked(false);
			second10.setChecked(false);
			break;
		case 1000:
			second0.setChecked(false);
			second1.setChecked(true);
			second2.setChecked(false);		
			second3.setChecked(false);
			second5.setChecked(false);
			second7.setChecked(false);
			second10.setChecked(false);
			break;
		case 2000:
			second0.setChecked(false);
			second1.setChecked(false);
			second2.setChecked(true);		
			second3.setChecked(false);
			second5.setChecked(false);
			second7.setChecked(false);
			second10.setChecked(false);
			break;
		case 3000:
			second0.setChecked(false);
			second1.setChecked(false);
			second2.setChecked(false);		
			second3.setChecked(true);
			second5.setChecked(false);
			second7.setChecked(false);
			second10.setChecked(false);
			break;
		case 5000:
			second0.setChecked(false);
			second1.setChecked(false);
			second2.setChecked(false);		
			second3.setChecked(false);
			second5.setChecked(true);
			second7.setChecked(false);
			second10.setChecked(false);
			break;
		case 7000:
			second0.setChecked(false);
			second1.setChecked(false);
			second2.setChecked(false);		
			second3.setChecked(false);
			second5.setChecked(false);
			second7.setChecked(true);
			second10.setChecked(false);
			break;
		case 10000:
			second0.setChecked(false);
			second1.setChecked(false);
			second2.setChecked(false);		
			second3.setChecked(false);
			second5.setChecked(false);
			second7.setChecked(false);
			second10.setChecked(true);
			break;
		}	
		
	}
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		// Sent on every destroy. Shot count, timer and brightness changes, which onClick saves
		// without broadcasting, are therefore announced here at the latest.
		sendBroadcast(new Intent("com.milavan.MANUAL_REFRESH.pro"));
		mGroupCam =null;
		mGroupShot=null;
		mGroupTime=null;
		mGroupBright=null;
		cam1=null;
		cam2=null;
		shot1=null;
		shot2=null;
		shot3=null;
		shot4=null;
		shot5=null;
		shot6=null;
		shot7=null;
		second0=null;
		second1=null;
		second2=null;
		second3=null;
		second5=null;
		second7=null;
		second10=null;
		bright_50=null;
		bright_65=null;
		bright_85=null;
		bright_100=null;
		blocking_gallery=null;
		no_preview=null;
		only_camera_icon=null;
		prover=null;
	}
	


	@Override
	public void onClick(View v) {		
		
		// All four selections are read before branching on the clicked view, so a click on any
		// control, even a checkbox, rewrites every radio setting from the current screen state.
		// getCheckedRadioButtonId returns -1 when a group has no selection; -1 matches no case
		// below, so nothing is written for that group.
		int cam_num  = mGroupCam.getCheckedRadioButtonId();
		int shot_num  = mGroupShot.getCheckedRadioButtonId();
		int time_num  = mGroupTime.getCheckedRadioButtonId();
		int bright_num  = mGroupBright.getCheckedRadioButtonId();
		
	
		

		// Each checkbox writes its own boolean and broadcasts at once. At most one of the three
		// blocks matches, since the ids differ.
		if(v.getId() == R.id.blocking_gallery_checkbox){
			if(blocking_gallery.isChecked()){
				setSettingWidget(BLOCKING_GALLERY, true);				
				sendBroadcast(new Intent("com.milavan.MANUAL_REFRESH.pro"));
			}else{setSettingWidget(BLOCKING_GALLERY, false);				
			sendBroadcast(new Intent("com.milavan.MANUAL_REFRESH.pro"));
			}
		}		
		if(v.getId() == R.id.no_preview_checkbox){
			if(no_preview.isChecked()){
				setSettingWidget(NO_PREVIEW, true);				
				sendBroadcast(new Intent("com.milavan.MANUAL_REFRESH.pro"));
			}else{setSettingWidget(NO_PREVIEW, false);				
				sendBroadcast(new Intent("com.milavan.MANUAL_REFRESH.pro"));
			}
		}		
		if(v.getId() == R.id.only_camera_icon_checkbox){
			if(only_camera_icon.isChecked()){
				setSettingWidget(ONLY_CAMERA_ICON, true);				
				sendBroadcast(new Intent("com.milavan.MANUAL_REFRESH.pro"));
			}else{setSettingWidget(ONLY_CAMERA_ICON, false);				
				sendBroadcast(new Intent("com.milavan.MANUAL_REFRESH.pro"));
			}
		}		
		
		// Brightness is stored as a decimal string, which checkState parses back with
		// Double.parseDouble.
		switch (bright_num) {
		case R.id.bright_50:
			setSettingBright(BRIGHT, "0.5");
			
			break;
		case R.id.bright_65:
			setSettingBright(BRIGHT, "0.65");
	
			break;
		case R.id.bright_85:
			setSettingBright(BRIGHT, "0.85");
		
			break;
		case R.id.bright_100:
			setSettingBright(BRIGHT, "1");
		
			break;
		}
		
		// Of the radio groups, only the camera choice broadcasts right away. It does so on every
		// click, because cam_num is read from the group whatever view was clicked.
		switch (cam_num) {
		
		case R.id.cam1:
			setSetting(this, CAM, 0);	  
			sendBroadcast(new Intent("com.milavan.MANUAL_REFRESH.pro"));
			break;
		case R.id.cam2:	
			setSetting(this, CAM, 1);
			sendBroadcast(new Intent("com.milavan.MANUAL_REFRESH.pro"));
			break;

		}
		// The stored value is the 0-based button index; for example, shot4 stores 3.
		switch (shot_num) {
		
		case R.id.shot1:
			setSetting(this, SHOT_COUNT, 0);
			
			break;
		case R.id.shot2:
			setSetting(this, SHOT_COUNT, 1);
		
			break;
		case R.id.shot3:
			setSetting(this, SHOT_COUNT, 2);
		
			break;
		case R.id.shot4:
			setSetting(this, SHOT_COUNT, 3);
		
			break;
		case R.id.shot5:
			setSetting(this, SHOT_COUNT, 4);
		
			break;
		case R.id.shot6:
			setSetting(this, SHOT_COUNT, 5);
		
			break;
		case R.id.shot7:
			setSetting(this, SHOT_COUNT, 6);
		
			break;
		}
		
		switch (time_num) {
		// second0 stores 500, not 0, the same value as getSettingTimer's default.
		case R.id.second0:	
			setSettingTimer(TIMER, 500);
			
			
			break;
		case R.id.second1:	
			setSettingTimer(TIMER, 1000);
			
			
			break;
		case R.id.second2:			
			setSettingTimer(TIMER, 2000);
			
			break;
		case R.id.second3:			
			setSettingTimer(TIMER, 3000);
			
			break;
		case R.id.second5:			
			setSettingTimer(TIMER, 5000);
			
			break;
		case R.id.second7:			
			setSettingTimer(TIMER, 7000);
			
			break;
		case R.id.second10:			
			setSettingTimer(TIMER, 10000);
			
			break;
		}
		
	}


	/**
	 * commit writes synchronously, and its success result is ignored.
	 */
	public static void setSetting(Context context, String string,int num) {
		// The key is the prefix plus the suffix; for example, CAM gives
		// "MilavanWidgetSettingscam", the key getSetting reads.
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit =pref.edit();
		edit.putInt("MilavanWidgetSettings"+string,num).commit();
	}
	private  void setSettingTimer(String string,int num) {
		// Performs the same int write as setSetting, but bound to this activity. getSettingTimer
		// reads it back with default 500 instead of 0.
		SharedPreferences pref = this.getSharedPreferences("MilavanWidgetIDs",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit =pref.edit();
		edit.putInt("MilavanWidgetSettings"+string,num).commit();				
	
	}
	private void setSettingBright(String string,String bright) {
		// Stores a String, so reading this key with getInt would throw ClassCastException; only
		// getSettingBright matches its type.
		SharedPreferences pref = this.getSharedPreferences("MilavanWidgetIDs",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit =pref.edit();
		edit.putString("MilavanWidgetSettings"+string,bright).commit();
		
	}
	
	private void setSettingWidget(String string,boolean bool) {
		// Performs the same boolean write as setSettingUpdown, which is static and takes a Context
		// instead.
		SharedPreferences pref = this.getSharedPreferences("MilavanWidgetIDs",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit =pref.edit();
		edit.putBoolean("MilavanWidgetSettings"+string,bool).commit();
		
	}
	public static void setSettingUpdown(Context context, String string,boolean bool) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit =pref.edit();
		edit.putBoolean("MilavanWidgetSettings"+string,bool).commit();
		
	}

	public static int getSetting(Context context, String string) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs",Context.MODE_PRIVATE);		
		// The default 0 makes checkState select cam1 or shot1 when nothing was saved.
		return pref.getInt("MilavanWidgetSettings"+string,0);
	}
	public static int getSettingTimer(Context context, String string) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs",Context.MODE_PRIVATE);		
		return pref.getInt("MilavanWidgetSettings"+string,500);
	}
	public static String getSettingBright(Context context, String string) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs",Context.MODE_PRIVATE);		
		// Returns the raw string; callers parse it.
		return pref.getString("MilavanWidgetSettings"+string,"0.5");
	}
	
	public static boolean getSettingWidget(Context context, String string) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs",Context.MODE_PRIVATE);		
		// Performs the same read as getSettingUpdown, with false as the default.
		return pref.getBoolean("MilavanWidgetSettings"+string,false);
	}
	public static boolean getSettingUpdown(Context context, String string) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs",Context.MODE_PRIVATE);		
		return pref.getBoolean("MilavanWidgetSettings"+string,false);
	}
}

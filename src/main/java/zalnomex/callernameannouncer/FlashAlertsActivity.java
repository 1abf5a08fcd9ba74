/*
 * Menu screen for the flash alert features. In onCreate it loads its layout, gives the four image
 * buttons their targets (call settings, SMS settings, flash test and flashlight activities), then
 * requests whichever of a fixed set of five runtime permissions are not yet granted. The ungranted
 * list is kept in a field so onRequestPermissionsResult can pair each result with its permission
 * by index. The back handler hides an optional layout after the default back action.
 */
package zalnomex.callernameannouncer;

import android.app.Activity;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class FlashAlertsActivity extends Activity {
ImageView flash1Button;
ImageView flash2Button;
ImageView screenButton;
ImageView flash3Button;
SharedPreferences prefs;
FrameLayout frameLayout;
Intent intent;
ImageView icon1;
ImageView icon2;
ImageView icon3;
ImageView icon4;
ImageView icon5;
RelativeLayout layout1;
RelativeLayout layout2;
RelativeLayout topLayout;
RelativeLayout goneLayout;
View rootView;
private LinearLayout linearLayout1;
private LinearLayout linearLayout2;
private boolean flashb = true;
private boolean prefsNewDb;


@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.flash_alerts);
	
    // The "newdb" flag comes from the private "myPrefs" file and reads as false when the key has
    // never been written.
    prefs = getBaseContext().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
	prefsNewDb = prefs.getBoolean("newdb",false);
	flash1Button = findViewById(R.id.flash1);
	flash2Button = findViewById(R.id.flash2);
	flash3Button = findViewById(R.id.flash3);
	screenButton = findViewById(R.id.screen);
	
	// The four buttons only open other screens. The torch is never touched here.
	flash1Button.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
		 // All four listeners overwrite the same intent field, so it only holds the last screen
		 // launched.
		 intent = new Intent(FlashAlertsActivity .this, FlashAlertsCall.class);
		 startActivity(intent);
		}
	    
	});
	
	flash2Button.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
		 intent = new Intent(FlashAlertsActivity .this, FlashAlertsSMS.class);
		 startActivity(intent);
		}
	    
	});
	
	flash3Button.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
		 intent = new Intent(FlashAlertsActivity .this, FlashTest.class);
		 startActivity(intent);
		}
	    
	});
	
	screenButton.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
		 intent = new Intent(FlashAlertsActivity .this, FlashLightActivity.class);
		 startActivity(intent);
		}
	    
	});
	
	// Asks for the permissions that the announcer and the flash alerts need and don't have yet.
	permissionList = new ArrayList<String>();
	// checkSelfPermission and requestPermissions exist from API 23; only ungranted entries are
	// collected, and they keep their order from this array.
	for (String permission : new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
			Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA, Manifest.permission.RECEIVE_SMS}) {
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			permissionList.add(permission);
		}
	}
	// With everything granted the list is empty and no system dialog appears; request code 1 is
	// the value onRequestPermissionsResult switches on.
	if (permissionList.size() != 0) {
		requestPermissions(permissionList.toArray(new String[0]), 1);
	}
	
} 

@Override
public void onRequestPermissionsResult(int requestCode, String[] permissions,  
        int[] grantResults) {  
    switch (requestCode) {  
        case 1: {  
            // grantResults lines up with the array built from permissionList, so index i names the
            // same permission in both; a cancelled request can deliver an empty array, which fails
            // this length check.
            if (grantResults.length == permissionList.size()) {  
                for (int i = 0; i < permissionList.size(); i++) {  
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {  
                    } else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {  
                    }  
                }  
            } else if (permissionList.size() != 0) {  
            } else {  
            }  
            break;  
        }  
    }  
}  
/**
 * Filled in onCreate before requestPermissions, so it is set by the time the result callback reads
 * it.
 */
List<String> permissionList;  
@Override
public void onBackPressed() {
	super.onBackPressed();

	// The null check keeps back navigation working when no layout has been assigned to goneLayout.
	if(goneLayout != null) 
	{
		goneLayout.setVisibility(View.GONE);
		}
	 
}

}

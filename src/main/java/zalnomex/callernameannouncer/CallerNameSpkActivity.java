/*
 * Entry screen of the caller-name feature: on creation it starts Myservice, which does the
 * announcing, and wires two image buttons, one opening UserSettingActivity and the other
 * TextToSpeak.
 */
package zalnomex.callernameannouncer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class CallerNameSpkActivity extends Activity {
ImageView settingsButton;
ImageView voiceTestButton;
/**
 * Shared by both listeners; each tap overwrites it with a new intent before starting that screen.
 */
Intent intent;

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Comes before the view lookups below, which find nothing until the layout is set.
	setContentView(R.layout.caller_name_spk);

	// The announcer runs as a service that listens for ringing calls; this screen starts it.
	startService(new Intent(this, Myservice.class));
	settingsButton = findViewById(R.id.settings);
	voiceTestButton = findViewById(R.id.voicetest);

	settingsButton.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
		 intent = new Intent(CallerNameSpkActivity.this, UserSettingActivity.class);
		 startActivity(intent);
		}
	});

	voiceTestButton.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
		 intent = new Intent(CallerNameSpkActivity.this, TextToSpeak.class);
		 startActivity(intent);
		}
	});
}
}

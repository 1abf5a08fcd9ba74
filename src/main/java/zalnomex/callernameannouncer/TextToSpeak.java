/*
 * Speaks text typed into a field, with pitch and rate taken from two seek bars. The engine starts
 * asynchronously; once onInit finds US English usable it enables the speak button and speaks the
 * initial text once. Each button press reads the current text and seek bar values and replaces any
 * speech still playing.
 */
package zalnomex.callernameannouncer;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.util.Locale;

public class TextToSpeak extends Activity implements TextToSpeech.OnInitListener {
	
	RelativeLayout  rootLayout;

	private TextToSpeech tts;
	Button speakButton;
	EditText textInput;
	SeekBar seekBarSpeech,seekBarPitch;
	private LinearLayout layoutTop,layoutBottom;

	/**
	 * Both stay 0.0 until their seek bar moves, and speakText passes them to the engine unchanged.
	 */
	double pitch = 0.0;
	double speedRate = 0.0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_to_speech);
		bindViews();
		tts = new TextToSpeech(this, this); // initialize
	}

	private void bindViews() {
		seekBarSpeech = findViewById(R.id.sBSpeechRate);
		seekBarPitch = findViewById(R.id.sBPitchRate);
		textInput = findViewById(R.id.eTPronounce);
		speakButton = findViewById(R.id.btnSpeak);

		// listener for speech rate.
				seekBarSpeech
						.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

							public void onStopTrackingTouch(SeekBar seekBar) {

							}

							public void onStartTrackingTouch(SeekBar seekBar) {

							}

							public void onProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser) {

								// Progress maps to tenths offset by one: progress 0 gives 0.1,
								// progress 9 gives 1.0, the engine's normal rate.
								speedRate = (double) (progress + 1) / 10;
							}
						});
				
		// listener for pitch rate.
				seekBarPitch
						.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

							public void onStopTrackingTouch(SeekBar seekBar) {

							}

							public void onStartTrackingTouch(SeekBar seekBar) {

							}

							public void onProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser) {

								// Same mapping as the rate bar: progress 14 gives a pitch of 1.5.
								pitch = (double) (progress + 1) / 10;
							}
						});

				textInput.setText("call from MARTIN");

				speakButton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						speakText();
					}
				});

	}

	@Override
	public void onInit(int status) {

		if (status == TextToSpeech.SUCCESS) {

			int result = tts.setLanguage(Locale.US);

			if (result != TextToSpeech.LANG_MISSING_DATA
					&& result != TextToSpeech.LANG_NOT_SUPPORTED) {
				// Enabled only here, once the language is confirmed usable.
				speakButton.setEnabled(true);
				speakText();
			}

		}

	}

	private void speakText() {
		// Getting input from edit text
		String text = textInput.getText().toString();

		// Setting speedRate and pitch
		tts.setPitch((float) pitch);
		tts.setSpeechRate((float) speedRate);

		// QUEUE_FLUSH drops whatever is playing or queued, so repeated presses do not stack up.
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

	}

	public void onDestroy() {
		// Don't forget to shutdown tts!
		if (tts != null) {
			// stop ends speech in progress before shutdown releases the engine.
			tts.stop();
			tts.shutdown();
		}
		super.onDestroy();
	}
	
	  public void onBackPressed() {
	       super.onBackPressed();
	   }
}

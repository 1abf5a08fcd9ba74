/*
 * Home screen with four image tiles: the first opens CallerNameSpkActivity, the second
 * FlashAlertsActivity, and the last two have empty click handlers. After either launch, an
 * interstitial from SpashScreen is shown if one is loaded, at most once per MainPage instance,
 * tracked by adPending.
 */
package zalnomex.callernameannouncer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import zalnomex.callernameannouncer.zalnomexData.SpashScreen;

public class MainPage extends Activity {
    ImageView cns1, cns2,cns3, cns4;
    /**
     * Stays true until an ad has actually been shown, so a tap made while no ad is loaded leaves a
     * later tap free to show one.
     */
    private boolean adPending=true;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_page);


        cns1=findViewById(R.id.cns1);
        cns2=findViewById(R.id.cns2);
        cns3=findViewById(R.id.cns3);
        cns4=findViewById(R.id.cns4);

        cns1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                Intent cnsintent = new Intent(MainPage.this, CallerNameSpkActivity.class);
                startActivity(cnsintent);

                // The activity is started before the ad check runs; the same guard is repeated in
                // the second tile's handler.
                if(adPending){
                    if (SpashScreen.mInterstitialAdMob.isLoaded()) {
                        SpashScreen.showAdmobInterstitial();
                        adPending=false;
                    }
                }

            }
        });


        cns2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                Intent cnsintent = new Intent(MainPage.this, FlashAlertsActivity.class);
                startActivity(cnsintent);
                if(adPending){
                    if (SpashScreen.mInterstitialAdMob.isLoaded()) {
                        SpashScreen.showAdmobInterstitial();
                        adPending=false;
                    }
                }
            }
        });


        cns3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

            }
        });

        cns4.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

            }
        });
    }
}

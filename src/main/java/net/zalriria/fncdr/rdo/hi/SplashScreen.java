/*
 * Shows a splash layout, waits about one second on a background thread, then builds the station
 * list, stores it through AppInfo and launches MainActivity with the app id "Hindi Radio". The
 * station data is stored before the intent starts because both steps sit in the same finally block
 * in that order. onPause finishes the activity, so once MainActivity covers it the splash closes
 * and is not left on the back stack.
 */
package net.zalriria.fncdr.rdo.hi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import net.zalriria.fncdr.rdo.common.AppInfo;
import net.zalriria.fncdr.rdo.common.MainActivity;
import net.zalriria.fncdr.rdo.common.RadioStationData;

public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        // Splash screen timer thread
        // Thread will sleep for 1 second.
        Thread t = new Thread() {

            // Runs off the main thread, so the one-second wait does not block the splash layout
            // from drawing.
            public void run() {
                try {
                    // The wait is 1000 milliseconds; an interruption is only logged and cuts the
                    // wait short.
                    sleep(1000);

                } catch (Exception e) {
                    Log.e("Main - SET ACTION BAR", e.getMessage());
                } finally {
                    // Sits in finally, so loading and navigation happen whether the sleep
                    // completed or threw; the loading runs on this worker thread, not the UI
                    // thread.
                    LoadHindiRadioData();
                    Intent intent = new Intent(SplashScreen.this,
                            MainActivity.class);
                    // MainActivity receives the string "Hindi Radio" under the key "AppId", so
                    // both strings must match what the receiving side looks up.
                    intent.putExtra("AppId", "Hindi Radio");
                    startActivity(intent);
                }
            }
        };
        // start returns at once, so onCreate ends while the worker thread is still waiting.
        t.start();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Finishing here closes the splash whenever it loses the foreground, including when
        // MainActivity starts, so Back from MainActivity does not return to it.
        finish();
    }

    /**
     * Builds a fresh RadioStationData on every call and hands it to AppInfo, replacing whatever
     * AppInfo held before; the only caller shown is the splash thread.
     */
    public void LoadHindiRadioData() {
        RadioStationData rData = new RadioStationData();

        // Each call passes an id, a drawable resource, two text strings, a stream address and an
        // integer.
        rData.AddRadioStation(1, R.drawable.saibhaktiradio , "Sai Bhakti Radio", "Sai Bhakti Radio", "http://saibhaktiradio.serverhostingcenter.com:8475", 64);

        rData.AddRadioStation(2, R.drawable.desiradiohits , "Desi Radio Hits", "Desi Radio Hits", "http://server1.desiradiohits.com:8823", 128);

        rData.AddRadioStation(3, R.drawable.rdo_bl_tra_240 , "Osho Radio Hindi", "Osho Radio Hindi", "http://2.96.64.211:8000/stream4", 48);

        rData.AddRadioStation(4, R.drawable.hits_of_bollywood , "Hits Of Bollywood", "Hits Of Bollywood", "http://50.7.77.115:8174/", 32);

        rData.AddRadioStation(5, R.drawable.hitsofbollywood , "New Hits Of Bollywood", "24/7 playing the best Bollywood hits", "http://158.69.227.214:8021/", 32);

        rData.AddRadioStation(6, R.drawable.taalradio , "Taal Radio", "Taal Radio", "http://192.151.153.234:9998/taal", 64);

        rData.AddRadioStation(7, R.drawable.radiocityhindi , "Radio City - Hindi", "Radio City - Hindi", "http://63.143.36.2:8888/Hindi", 64);

        rData.AddRadioStation(8, R.drawable.radiocityhindiclassic , "Radio City - Hindi Classic", "Radio City - Hindi Classic", "http://63.143.36.2:8888/HindiClassics", 64);

        // Ids jump from 8 to 11 here, so the id sequence is not contiguous.
        rData.AddRadioStation(11, R.drawable.mastradio , "Mast Radio", "Noise Filtered. Masti Powered. Only the best tracks.", "http://stream.mastradio.net:8000", 128);

        rData.AddRadioStation(12, R.drawable.desimusicmix , "Desi Music Mix!", "Desi Radio playing Hindi music, 24/7!", "http://s1.desimusicmix.com:8012", 128);

        rData.AddRadioStation(13, R.drawable.nonstophindi , "Non Stop Hindi", "Non Stop Hindi", "http://s5.voscast.com:8216", 64);

        rData.AddRadioStation(14, R.drawable.radiohsl , "Radio HSL", "Hit Hai Toh Bajega", "http://50.7.68.251:7064/stream", 64);

        rData.AddRadioStation(15, R.drawable.rdo_bl_or_240 , "Hindi Desi Bollwood Evergreens", "Hindi Desi Bollwood Evergreens Kalighat", "http://50.7.77.114:8296/", 64);

        rData.AddRadioStation(16, R.drawable.bollywoodbio , "BollywoodBio Music", "BollywoodBio Music", "http://94.23.252.14:8104/stream", 64);

        // The drawable rdo_bl_or_240 is shared by stations 15, 17 and 22.
        rData.AddRadioStation(17, R.drawable.rdo_bl_or_240 , "Melodious Bhajans", "24x7 melodious bhajans for the soul", "http://51.15.43.189:14000", 32);

        rData.AddRadioStation(18, R.drawable.sunrisefm , "Sunrise FM", "Sunrise FM - Rotterdam", "http://185.66.249.48:9600/stream", 96);

        rData.AddRadioStation(19, R.drawable.rdo_or_240 , "Madhur Awaaz", "MadhurAwaz", "http://144.217.203.184:9117/stream", 64);

        rData.AddRadioStation(20, R.drawable.radiobollyfm , "Radio Bollywood FM", "Radio Bollywood FM", "http://64.71.79.181:8201/hd", 64);

        rData.AddRadioStation(21, R.drawable.radioapna , "Radio Apna", "Radio Apna Ltd", "http://206.45.92.196:8001", 64);

        rData.AddRadioStation(22, R.drawable.rdo_bl_or_240 , "Akash Vani Radio", "Akash Vani Radio", "http://51.255.235.165:5484/stream", 64);

        rData.AddRadioStation(23, R.drawable.djgaurav , "Dj-Gaurav", "Bollywood Radio By Dj-Gaurav", "http://radio.dj-gaurav.com:8035", 128);

        rData.AddRadioStation(24, R.drawable.radioafsana2 , "Radio Afsana", "24/7 Non-Stop Internet Radio", "http://174.36.206.197:7019/stream/1/", 128);

        rData.AddRadioStation(25, R.drawable.bombay_beats , "Bombay Beats Radio", "Bombay Beats Radio - Internet Hindi Radio", "http://sc-bb.1.fm:8017/", 128);

        rData.AddRadioStation(26, R.drawable.magicradio , "The Magic Radio", "The Magic Radio", "http://s2.bizwebsolution.net:8173/", 64);

        rData.AddRadioStation(27, R.drawable.radionamkin , "Radio Namkin", "Radio Namkin - Ek Dumm Zabardast!", "http://69.64.61.173:8057/stream", 64);

        rData.AddRadioStation(28, R.drawable.vvlogo3 , "V V Radio National", "V V Radio National", "http://37.187.79.56:2802/stream2", 64);

        rData.AddRadioStation(29, R.drawable.rdo_or_bl_360 , "DSS IVR", "Dera Sachha Sauda - IVR", "http://s4.voscast.com:8232", 64);

        rData.AddRadioStation(30, R.drawable.shripadradio , "ShripadRadio", "ShripadRadio-Hindi/Marathi Songs", "http://144.217.203.184:8112/stream", 64);

        // The list is handed to AppInfo's static setter only after every station has been added.
        AppInfo.setRadioStationData(rData);
    }
}

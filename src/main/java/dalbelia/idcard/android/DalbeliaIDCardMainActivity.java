/*
 * Activity that only shows the dalbelia_idcard_main layout when created; it keeps no state and
 * handles no input.
 */
package dalbelia.idcard.android;

import android.app.Activity;
import android.os.Bundle;

import net.fennelor.app.onejob.R;


public class DalbeliaIDCardMainActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dalbelia_idcard_main);


    }





}

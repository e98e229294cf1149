/*
 * Shows a fixed layout and has no logic beyond setting the content view.
 */
package net.fennelor.app.onejob.my.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import net.fennelor.app.onejob.R;

public class TieZiAcitivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tie_zi_acitivity);
    }
}

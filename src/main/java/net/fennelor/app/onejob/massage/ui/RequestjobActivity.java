/*
 * Displays the activity_requestjob layout and nothing more; it holds no state and makes no
 * requests.
 */
package net.fennelor.app.onejob.massage.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import net.fennelor.app.onejob.R;

public class RequestjobActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requestjob);
    }
}

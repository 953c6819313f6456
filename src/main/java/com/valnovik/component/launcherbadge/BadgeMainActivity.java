/*
 * Demo screen that logs the device manufacturer and launcher package. On each button tap it reads
 * a number from the text field and hands it to LauncherBadgeManager as the launcher badge count.
 */
package com.valnovik.component.launcherbadge;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tot.badges.LauncherHelper;

public class BadgeMainActivity extends Activity {
    String TAG = "badge";


    private EditText etNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_badge);

        Log.e(TAG, Build.MANUFACTURER);

        Log.e(TAG, new LauncherHelper().getLauncherPackageName(this));

        etNum = findViewById(R.id.et_num);

        findViewById(R.id.bt_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-numeric or empty input shows a toast but does not stop the call below, so
                // the badge is then set to 0.
                int num = 0;
                try {
                    num = Integer.parseInt(etNum.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "Error input", Toast.LENGTH_SHORT).show();
                }

                LauncherBadgeManager.getInstance().setBadge(getApplication(), num);
            }
        });

    }




}

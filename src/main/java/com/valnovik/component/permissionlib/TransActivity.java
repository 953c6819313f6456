/*
 * Hosts an invisible activity that exists only to run one permission request. The caller
 * serializes a PermissionObserver into the start Intent, onCreate restores it and hands control to
 * it, and system permission or settings results are forwarded to it before the activity finishes
 * itself.
 */
package com.valnovik.component.permissionlib;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;

public class TransActivity extends AppCompatActivity {

    protected static final String EXTRA_OBSERVER = "extra_observer";

    private PermissionObserver observer;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when started from an Application, because a non-activity context
     * has no task to launch into; a null observer starts nothing.
     */
    protected static void start(final Context context,
                                final PermissionObserver observer) {
        if (observer == null) return;
        Intent starter = new Intent(context, TransActivity.class);
        starter.putExtra(EXTRA_OBSERVER, observer);
        if (context instanceof Application)
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        Object temp = getIntent().getSerializableExtra(EXTRA_OBSERVER);
        // Without a valid observer the activity still calls super.onCreate, as every
        // Activity.onCreate must, then finishes at once.
        if (!(temp instanceof PermissionObserver)) {
            super.onCreate(savedInstanceState);
            this.finish();
            return;
        }
        this.observer = (PermissionObserver) temp;
        super.onCreate(savedInstanceState);
        // FLAG_NOT_TOUCHABLE lets touches pass through to the windows behind.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        observer.onCreate(this);
    }

    @Override
    protected void onPause() {
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.observer = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.observer != null) {
            this.observer.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
        // Finishes after every permission result, whether or not an observer remained.
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.observer != null) {
            this.observer.onActivityResult(this, requestCode, resultCode, data);
        }
        this.finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch that reaches this window closes it, returning true so the event is treated as
        // consumed.
        this.finish();
        return true;
    }

    /**
     * Serializable so that it can be placed in the Intent as an extra.
     */
    interface PermissionObserver extends Serializable {
        void onCreate(TransActivity activity);

        void onRequestPermissionsResult(TransActivity activity,
                                        int requestCode,
                                        String[] permissions,
                                        int[] grantResults);

        void onActivityResult(TransActivity activity, int requestCode, int resultCode, Intent data);
    }

}

package com.valnovik.base.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the app's activities: an AppCompat activity, so subclasses get the support fragment
 * manager.
 */
public abstract class BaseBaseActivity extends AppCompatActivity {
}

package com;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: an AppCompat activity, so AppCompat widgets, fragments and dialog
 * fragments work in every screen.
 */
public class BaseActivity extends AppCompatActivity {
}

package com.lorrera.device;

import com.BaseActivity;

/**
 * Empty screen; all its behaviour comes from BaseActivity.
 */
public class AKe224cLive extends BaseActivity {
}

/*
 * Activity subclass that adds nothing to the platform Activity.
 */
package com.huawei.tep.app;

import android.app.Activity;

public class BaseActivity
  extends Activity
{
}

/*
 * Application subclass whose only member is a private log tag constant.
 */
package com.huawei.tep.app;

import android.app.Application;

public class BaseApplication
  extends Application
{
  private static final String TAG = "BaseApplication";
}

/*
 * Runnable that captures a cast remote display service and its notification settings, and when run
 * passes both to a static helper on the service class.
 */
package com.google.android.gms.cast;

final class SettingsRunnable
  implements Runnable
{
  private CastRemoteDisplayLocalService service;
  private CastRemoteDisplayLocalService.NotificationSettings settings;

  SettingsRunnable(CastRemoteDisplayLocalService paramCastRemoteDisplayLocalService, CastRemoteDisplayLocalService.NotificationSettings paramNotificationSettings)
  {
    this.service = paramCastRemoteDisplayLocalService;
    this.settings = paramNotificationSettings;
  }

  public final void run()
  {
    CastRemoteDisplayLocalService.access$6100(this.service, this.settings);
  }
}

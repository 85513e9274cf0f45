/*
 * Runnable that calls the activity's toAddBlackOrWhite for action code 65570 or 65571. Any other
 * code makes run() do nothing.
 */
package com.king.odp.ui.me;

final class AddFromContactsWorkTask implements Runnable
{

    private final int actionCode;
    final AddFromContanctsActivity activity;

    @Override
    public final void run()
    {
    switch(actionCode)
    {
    case 65570: 
         activity.toAddBlackOrWhite();
        break;
    case 65571: 
        activity.toAddBlackOrWhite();
        break;
    }
    }

    AddFromContactsWorkTask(AddFromContanctsActivity addfromcontanctsactivity, int i)
    {
        activity = addfromcontanctsactivity;
        actionCode = i;
    }
}

/*
 * Checks how openEvent and the boot broadcast schedule repeating notification alarms from an event
 * XML file. The device clock is fixed before each test. Alarms are read back through the
 * AlarmManager shadow, and each is identified by the "id" extra of its PendingIntent's saved
 * intent. The assets' Event.xml is the default, and a file Unity passes in can close or move
 * events; the openEvent result is checked in files/Event.xml.
 */
package com.prinelin.union.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.prinelin.union.AppCase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

// the app reads the device clock, which the test sets
@Config(instrumentedPackages = "com.prinelin.union")
public class EventNotificationTest extends AppCase {
    /**
     * Milliseconds in a day, made long by the final L.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private AlarmManager am;
    private long now;

    @Before
    public void sundayMorning() {
        Calendar c = Calendar.getInstance();
        c.set(2030, Calendar.JUNE, 16, 10, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        now = c.getTimeInMillis();
        // Under Robolectric this sets the wall clock the app reads. The alarms' trigger times
        // below are measured from now.
        SystemClock.setCurrentTimeMillis(now);
        am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    private List<Integer> alarmIds() {
        List<Integer> ids = new ArrayList<Integer>();
        // An alarm with no "id" extra counts as 0. The ids are sorted to compare against List.of.
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) ids.add(shadowOf(a.operation).getSavedIntent().getIntExtra("id", 0));
        ids.sort(null);
        return ids;
    }

    private ScheduledAlarm alarm(int id) {
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getIntExtra("id", 0) == id) return a;
        }
        return null;
    }

    private void openAssetEvents() {
        // The path names a file that does not exist, so the assets' events are used. The wait is 0
        // and all four switches are off.
        act.openEvent(new File(app.getFilesDir(), "none.xml").getPath(), 0, new boolean[] {false, false, false, false});
    }

    @Test
    public void alarmsFollowTheEventFiles() throws Exception {
        openAssetEvents();
        // the assets' Event.xml: all but the vigour event (no wait given)
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7), alarmIds());
        // From 10:00 the first event fires two hours later, at 12:00, and repeats every day. Event
        // 3 repeats weekly, and event 7 is three days away.
        assertEquals(now + 2 * 60 * 60 * 1000, alarm(1).triggerAtTime);
        assertEquals(DAY, alarm(1).interval);
        assertEquals(7 * DAY, alarm(3).interval);
        assertEquals(now + 3 * DAY, alarm(7).triggerAtTime);

        // Unity's own file: the first event closed, the weekly ones (setid 2) switched off, a vigour wait of 60 s
        File saved = new File(app.getFilesDir(), "Event.xml");
        File unity = new File(app.getFilesDir(), "unity.xml");
        // The first replace closes the first event. The second finds the first type-4 event
        // without crossing its </event> and turns its <day>3 into 30.
        Files.writeString(unity.toPath(), Files.readString(saved.toPath()).replaceFirst("<close>0</close>", "<close>1</close>")
                .replaceFirst("(<type>4</type>(?:(?!</event>)[\\s\\S])*?<day>)3<", "$130<")); // 30 days away
        act.openEvent(unity.getPath(), 60, new boolean[] {false, true, false, false});
        // Event 1 is closed, events 3 and 4 are switched off by flag index 1, and the 60 s wait
        // adds vigour event 8 one minute out.
        assertEquals(List.of(2, 5, 6, 7, 8), alarmIds());
        assertEquals(now + 60 * 1000, alarm(8).triggerAtTime);
        assertEquals(now + 30 * DAY, alarm(7).triggerAtTime);
        assertTrue(Files.readString(saved.toPath()).contains("<close>1</close>"));
    }

    @Test
    public void aDueAlarmPostsItsNotification() {
        openAssetEvents();
        ScheduledAlarm noon = alarm(1);
        // The clock is moved to the alarm's time before it is fired, so the alarm fires when it is
        // due. The notification is then posted under the alarm's id, 1.
        SystemClock.setCurrentTimeMillis(noon.triggerAtTime);
        shadowOf(am).fireAlarm(noon);
        idle();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("午间体力", shadowOf(n).getContentTitle());
        assertEquals("午间体力已经发放，快来领取吧！", shadowOf(n).getContentText());
    }

    @Test
    public void bootSetsTheAlarmsAgain() {
        // first run: no event file named yet, so the assets' events (the no-login one has no login time)
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(List.of(1, 2, 3, 4, 5, 6), alarmIds());

        openAssetEvents();
        // After openEvent has run, every alarm is cancelled, so the seven seen next come from the
        // boot broadcast alone, the no-login event included.
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) am.cancel(a.operation);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7), alarmIds());
    }
}

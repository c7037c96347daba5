package com.cytavel.vehicle.ui.widget.datepicker.date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cytavel.rentcar.R;

import kotlin.Unit;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The date picker: a day the user turns the day wheel to selects the default hour (8) on it, also
 * on the first day, whose hours start later than midnight.
 */
@RunWith(RobolectricTestRunner.class)
public class DateWheelViewTest {

    /** Drags the wheel up by the given number of rows, as a finger does. */
    private static void drag(View wheel, int rows) {
        float row = wheel.getHeight() / 5f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 200 - rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10, 200 - rows * row, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void turningBackToTheFirstDaySelectsTheDefaultHour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DateWheelView picker = new DateWheelView(activity);
        picker.setSupportToday(false);
        DateWheelView.Time[] chosen = {null};
        picker.setCallback(time -> {
            chosen[0] = time;
            return Unit.INSTANCE;
        });
        activity.setContentView(picker);
        DateTime start = new DateTime(2030, 1, 10, 5, 0);
        picker.setData(start, start.plusDays(2), start, DateWheelView.FLAG_NORMAL);
        shadowOf(Looper.getMainLooper()).idle();
        View days = picker.findViewById(R.id.dayView);

        drag(days, 1);
        assertEquals(11, chosen[0].getDateTime().getDayOfMonth());
        assertEquals(8, chosen[0].getDateTime().getHourOfDay());

        // The first day offers 05 to 23 o'clock: 8 o'clock is its fourth entry.
        drag(days, -1);
        assertEquals(10, chosen[0].getDateTime().getDayOfMonth());
        assertEquals(8, chosen[0].getDateTime().getHourOfDay());
    }
}

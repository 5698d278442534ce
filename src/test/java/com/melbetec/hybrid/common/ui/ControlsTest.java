/*
 * Exercises the app's custom widgets in Robolectric with native graphics, so bitmaps hold real
 * pixels. The widgets are the content calendar, the signature pad, the radial menu button, the
 * swipe-gated pager with its page transformers, the rooting check and the sync notification
 * manager. setUp gives each test a fresh activity whose content is one FrameLayout. show() adds a
 * view to it, lays it out at 1080 by 1920 and idles the main looper, so a view must be shown
 * before its children are looked up or touched. touch() and swipeLeft() build MotionEvents by hand
 * and dispatch them straight to the view.
 */
package com.melbetec.hybrid.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melbetec.crm.base.BeoApplication;
import com.melbetec.crm.base.callback.OnSyncNotificationListener;
import com.melbetec.hybrid.common.ui.callback.OnCalendarListener;
import com.melbetec.hybrid.common.ui.rullet.RulletData;
import com.melbetec.hybrid.common.ui.rullet.RulletInterface;
import com.melbetec.hybrid.common.ui.rullet.RulletView;
import com.melbetec.hybrid.common.ui.view.BeoViewPager;
import com.melbetec.hybrid.common.ui.view.ContentCalendarView;
import com.melbetec.hybrid.kwcow.R;
import com.nortalor.logiutility.transformer.PageTransformerFactory;
import com.nortalor.logiutility.util.RootingCheckUtils;
import com.nortalor.logiutility.widget.BeoSignView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsTest {

    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    private void show(View view, int width, int height) {
        // Repeated calls on the same view only lay it out again. Adding it a second time would
        // throw, because a view can have only one parent.
        if (view.getParent() == null) {
            root.addView(view, new FrameLayout.LayoutParams(width, height));
        }
        // An exact measure fixes the root's size, so each child's size follows only from its
        // layout params.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and the meta state is 0. Idling
        // afterwards runs anything the view posts in response to the touch.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a calendar row whose date sits under the given key, PLAN_DT for visits or MEMDAY for
     * anniversaries. A fixed client name sits beside the customer name.
     */
    private static Map<String, Object> entry(String key, String date, String cust) {
        Map<String, Object> row = new HashMap<String, Object>();
        row.put(key, date);
        row.put("CUST_NAME", cust);
        row.put("CLIENT_NAME", "한빛의원");
        return row;
    }

    @Test
    public void calendarShowsEntriesAndHandsTheDayBack() {
        final List<String> asked = new ArrayList<String>();
        ContentCalendarView calendar = new ContentCalendarView(activity);
        calendar.setOnCalendarListener(new OnCalendarListener() {
            @Override
            public void onItemClick(String date) {
                asked.add("day " + date);
            }

            @Override
            public void onSearch(String month) {
                asked.add("month " + month);
            }
        });
        show(calendar, 1080, 1600);
        Calendar march = Calendar.getInstance();
        march.set(2024, Calendar.MARCH, 1);
        // setDate picks the month and setData supplies the rows. The second show() runs another
        // layout so the grid reflects both.
        calendar.setDate(march);
        List<Map<String, Object>> visits = new ArrayList<Map<String, Object>>();
        visits.add(entry("PLAN_DT", "20240307", "정원장"));
        visits.add(entry("PLAN_DT", "20240321", "한약사"));
        calendar.setData(visits);
        show(calendar, 1080, 1600);

        GridView grid = (GridView) calendar.findViewById(R.id.gv_calendar);
        int seventh = 5 + 6;   // March 2024 starts on a Friday: five blank cells
        View day = grid.getAdapter().getView(seventh, null, grid);
        assertEquals("7", ((TextView) day.findViewById(R.id.tv_day)).getText().toString());
        // A day cell shows the customer and client names joined by one space in tv_data1.
        assertEquals("정원장 한빛의원", ((TextView) day.findViewById(R.id.tv_data1)).getText().toString());

        // Clicking a day that has entries opens a dialog. Its detail button reports the day as
        // yyyyMMdd through onItemClick.
        grid.performItemClick(day, seventh, 0);
        Dialog detail = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.btn_detail).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // One next click and two previous clicks move from 202403 to 202404, back to 202403, then
        // to 202402. Each move is reported through onSearch as yyyyMM.
        calendar.findViewById(R.id.btn_next).performClick();
        calendar.findViewById(R.id.btn_prev).performClick();
        calendar.findViewById(R.id.btn_prev).performClick();
        assertEquals("[day 20240307, month 202404, month 202403, month 202402]", asked.toString());
    }

    @Test
    public void anniversariesShowTheLunarDate() {
        ContentCalendarView calendar = new ContentCalendarView(activity);
        calendar.setType(ContentCalendarView.ANNIVERSARY);
        show(calendar, 1080, 1600);
        Calendar february = Calendar.getInstance();
        february.set(2024, Calendar.FEBRUARY, 1);
        calendar.setDate(february);
        List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
        days.add(entry("MEMDAY", "20240210", "설날"));
        calendar.setData(days);
        GridView grid = (GridView) calendar.findViewById(R.id.gv_calendar);
        // Index 13 is the four leading blanks plus nine days, which is the cell for the 10th and
        // the day holding the MEMDAY row.
        View newYear = grid.getAdapter().getView(4 + 9, null, grid);   // February 2024 starts on a Thursday
        assertEquals("음 1.1", ((TextView) newYear.findViewById(R.id.tv_lunar)).getText().toString());
        calendar.findViewById(R.id.btn_next).performClick();
        calendar.setData(new ArrayList<Map<String, Object>>());
        // The February cell is passed as convertView, so a recycled view must have its lunar text
        // cleared for March rather than keep the February value.
        View march = grid.getAdapter().getView(5, newYear, grid);
        assertEquals("", ((TextView) march.findViewById(R.id.tv_lunar)).getText().toString());
    }

    @Test
    public void signPadDrawsExportsAndKeepsDrawingOnALoadedSignature() {
        BeoSignView pad = new BeoSignView(activity);
        show(pad, 400, 200);
        // The diagonal stroke from (20,20) to (150,100) passes through its midpoint (85,60), so
        // that pixel must be drawn.
        touch(pad, MotionEvent.ACTION_DOWN, 20, 20);
        touch(pad, MotionEvent.ACTION_MOVE, 150, 100);
        touch(pad, MotionEvent.ACTION_UP, 150, 100);
        assertNotEquals(0, Color.alpha(pad.getSignImage().getPixel(85, 60)));
        byte[] png = pad.getSignByte();
        // 0x89 is the first byte of the PNG signature, which shows getSignByte encodes PNG.
        assertEquals((byte) 0x89, png[0]);
        String base64 = pad.getSignString();
        // Decoding the base64 string gives back a bitmap as wide as the 400-pixel pad.
        assertEquals(400, pad.getSignImage(base64).getWidth());

        pad.onClear();
        // After clearing, loading the saved signature must bring the first stroke back. The new
        // vertical stroke at x 300 must then be added to it rather than replace it.
        pad.setSignImage(base64);
        assertNotEquals(0, Color.alpha(pad.getSignImage().getPixel(85, 60)));
        touch(pad, MotionEvent.ACTION_DOWN, 300, 20);
        touch(pad, MotionEvent.ACTION_MOVE, 300, 180);
        touch(pad, MotionEvent.ACTION_UP, 300, 180);
        Bitmap signed = pad.getSignImage(pad.getSignString());
        assertNotEquals("a stroke after loading is kept", 0, Color.alpha(signed.getPixel(300, 100)));
        assertNotEquals(0, Color.alpha(signed.getPixel(85, 60)));
    }

    @Test
    public void radialMenuRunsTheItemUnderTheFingerAndItsEdgesStayInside() {
        final List<String> ran = new ArrayList<String>();
        List<RulletData> items = new ArrayList<RulletData>();
        for (final String name : new String[]{"위", "오른쪽", "아래", "왼쪽"}) {
            RulletData item = new RulletData();
            item.setMenuName(name);
            item.setImgResourceIdNormal(R.drawable.fa_question);
            item.setExecuteMethod(new RulletInterface() {
                @Override
                public void execute() {
                    ran.add(name);
                }
            });
            items.add(item);
        }
        RulletView button = new RulletView(activity);
        button.setText("메뉴");
        button.setArrayRulletData(items);
        show(button, 200, 100);

        // Each pass opens the menu again, because a touch closes it. The point (220,120) must run
        // 오른쪽 and then (70,70) must run 위.
        for (float[] point : new float[][]{{220, 120}, {70, 70}}) {
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View wheel = menu.getContentView();
            // The wheel is 240 pixels wide, and the touch points are given in its own coordinates.
            assertEquals(240, wheel.getWidth());
            touch(wheel, MotionEvent.ACTION_DOWN, point[0], point[1]);
            touch(wheel, MotionEvent.ACTION_UP, point[0], point[1]);
            // Lifting the finger on an item closes the popup.
            assertTrue(!menu.isShowing());
        }
        assertEquals("[오른쪽, 위]", ran.toString());
    }

    @Test
    public void pagerSwipesOnlyWhenAllowedAndEveryTransformerIsGiven() {
        BeoViewPager pager = new BeoViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText("page " + position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        show(pager, 1000, 800);
        // With the flag off, a full swipe must leave the pager on page 0. With the flag on, the
        // same swipe moves it to page 1.
        pager.setFlag(false);
        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());
        pager.setFlag(true);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());

        Set<Class<?>> kinds = new HashSet<Class<?>>();
        // The codes from CUBE to ZOOMOUT must give four distinct transformer classes. The no-code
        // create must return one of those classes on each of 40 calls.
        for (int code = PageTransformerFactory.CUBE; code <= PageTransformerFactory.ZOOMOUT; code++) {
            kinds.add(PageTransformerFactory.create(activity, code).getClass());
        }
        assertEquals(4, kinds.size());
        for (int i = 0; i < 40; i++) {
            assertTrue(kinds.contains(PageTransformerFactory.create(activity).getClass()));
        }
        ViewPager.PageTransformer zoomOut = PageTransformerFactory.create(activity, PageTransformerFactory.ZOOMOUT);
        View page = pager.getChildAt(0);
        // At position 0.5 the zoom-out transformer scales the page to 0.85 and lowers its alpha
        // below 1.
        zoomOut.transformPage(page, 0.5f);
        assertEquals(0.85f, page.getScaleX(), 0.001f);
        assertTrue(page.getAlpha() < 1f);
    }

    /**
     * Moves from x 900 to x 100 in eight 100-pixel steps 10 ms apart, then idles one second so the
     * pager's settle scroll finishes before the current item is read.
     */
    private static void swipeLeft(View pager) {
        long start = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 900, 400, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, 900 - i * 100, 400, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 90, MotionEvent.ACTION_UP, 100, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void rootingCheckFindsTheHostsSu() {
        // The first assertion requires an su binary under /bin or /usr/bin on the machine running
        // the test. checkIsRooting is then expected to report rooted.
        assertTrue(new java.io.File("/bin/su").exists() || new java.io.File("/usr/bin/su").exists());
        assertTrue(RootingCheckUtils.checkIsRooting());
    }

    @Test
    public void syncNotificationReachesEveryListenerOnTheMainThread() throws Exception {
        final List<String> told = new ArrayList<String>();
        final com.melbetec.hybrid.manager.SyncNotificationManager sync =
                ((BeoApplication) RuntimeEnvironment.getApplication()).getSyncNotificationManager();
        for (final String name : new String[]{"daily", "menu"}) {
            sync.addCallback(new OnSyncNotificationListener() {
                @Override
                public void onNotification() {
                    told.add(name + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@other"));
                }
            });
        }
        // notification() is called from a worker thread. After join nothing has been delivered
        // yet. Only idling the main looper runs both callbacks, in registration order and on the
        // main thread.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                sync.notification();
            }
        });
        worker.start();
        worker.join();
        assertEquals(0, told.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[daily@main, menu@main]", told.toString());
    }
}

/*
 * A floating overlay is driven end to end under Robolectric. A test service supplies the layout
 * params, the view and the listener, and the connector binds to that service. show and hide run on
 * a worker thread while the main looper is pumped, so the connection callback and posted window
 * work can land. Touch events then drag the view, and the test checks that release snaps x to the
 * nearer screen edge and reports the side. It also checks that a main-thread disconnect returns
 * without blocking and that show works afterwards. inBackground and touch are reused by the other
 * float-view test.
 */
package com.syrenor.android.utils.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.syrenor.android.utils.menu.params.FloatLayoutParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatServiceConnectorTest {

    /** The caller's service, as a library user writes it. */
    public static class TestFloatService extends FloatViewService implements FloatViewListener {
        /**
         * Set in onPrepare; the test reads its layout params afterwards to see where the window
         * was moved.
         */
        FloatLayoutParams params;
        /**
         * Boxed, so it stays null until the listener first reports a side.
         */
        Boolean right;

        @Override
        protected void onPrepare() {
            params = new FloatLayoutParams(this);
        }

        @Override
        protected FloatLayoutParams createParams() {
            return params;
        }

        @Override
        protected FloatViewListener createListener() {
            return this;
        }

        // FloatView asks for its window manager under a hidden name: whatever name comes back, the
        // window manager answers where the platform has nothing.
        @Override
        public Object getSystemService(String name) {
            Object service = super.getSystemService(name);
            return service != null ? service : super.getSystemService(WINDOW_SERVICE);
        }

        public void onMove(int x, int y) {
        }

        public View createView(Context context) {
            return new View(context);
        }

        public void onSideChanged(boolean isRight) {
            right = isRight;
        }

        public void onVisibilityChanged() {
        }

        public int getInitialX() {
            return 0;
        }

        public int getInitialY() {
            return 100;
        }
    }

    /**
     * A job that waits on something posted to the main thread, such as the service connection,
     * would never finish if the looper were not idled. The 10 ms join bounds each wait so the loop
     * keeps pumping, and the last idle delivers anything posted just before the thread ended.
     */
    public static void inBackground(Runnable job) throws InterruptedException {
        Thread thread = new Thread(job);
        thread.start();
        while (thread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            thread.join(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event gets its own down time equal to its event time and metaState 0; recycle
        // returns it to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test(timeout = 60000)
    public void showHideFromBackgroundAndDragSnapsToNearerEdge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestFloatService service = Robolectric.buildService(TestFloatService.class).create().get();
        // Robolectric's bindService hands this binder back for the component, so the connector's
        // bind reaches the service built above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TestFloatService.class), service.onBind(new Intent()));
        FloatServiceConnector connector = FloatServiceConnector.getInstance(app, TestFloatService.class.getName());
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));

        inBackground(connector::show);
        // show added exactly one window, and it is the float view.
        assertEquals(1, windows.getViews().size());
        View floatView = windows.getViews().get(0);
        assertTrue(floatView instanceof FloatView);

        int width = app.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams lp = service.params.getLayoutParams();
        // The window is an application overlay, the type for drawing above other apps.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, lp.type);
        touch(floatView, MotionEvent.ACTION_DOWN, 10, 10);
        // The window follows the pointer minus the down offset: x = width/2+30−10 = width/2+20 and
        // y = 210−10 = 200.
        touch(floatView, MotionEvent.ACTION_MOVE, width / 2 + 30, 210);
        assertEquals(width / 2 + 20, lp.x);
        assertEquals(200, lp.y);
        touch(floatView, MotionEvent.ACTION_UP, width / 2 + 30, 210);
        // On release, x = width/2+20 lies right of the middle, so it snaps to width and the
        // listener is told right.
        assertEquals(width, lp.x);
        assertTrue(service.right);

        touch(floatView, MotionEvent.ACTION_DOWN, 10, 10);
        // This time x = width/2−10−10 = width/2−20 lies left of the middle, so release snaps x to
        // 0 and keeps y = 60−10 = 50.
        touch(floatView, MotionEvent.ACTION_MOVE, width / 2 - 10, 60);
        touch(floatView, MotionEvent.ACTION_UP, width / 2 - 10, 60);
        assertEquals(0, lp.x);
        assertEquals(50, lp.y);
        assertFalse(service.right);
        // A third drag checks that moving still follows the pointer after a snap, leaving the view
        // on the right before hide.
        touch(floatView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(floatView, MotionEvent.ACTION_MOVE, width / 2 + 30, 10);
        assertEquals(width / 2 + 20, lp.x);
        touch(floatView, MotionEvent.ACTION_UP, width / 2 + 30, 10);

        inBackground(connector::hide);
        // Hiding from the worker thread removes the only window.
        assertTrue(windows.getViews().isEmpty());

        // On the main thread, which delivers the connection, a rebind must not wait for it (the
        // timeout interrupts such a wait).
        long start = System.nanoTime();
        connector.onServiceDisconnected(new ComponentName(app, TestFloatService.class));
        // The bound is 10 s in nanoseconds, well below the 60 s timeout that would interrupt a
        // blocked wait.
        assertTrue(System.nanoTime() - start < 10_000_000_000L);
        shadowOf(Looper.getMainLooper()).idle();
        // show now runs on the main thread itself; idling afterwards lets the rebind and the
        // posted window add complete.
        connector.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, windows.getViews().size());
    }
}

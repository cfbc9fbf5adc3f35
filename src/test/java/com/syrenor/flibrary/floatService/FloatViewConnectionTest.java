/*
 * The same overlay scenario runs against the Kotlin connection class. It binds a test service,
 * shows the view from a worker thread and drags it across the middle both ways. It then hides the
 * view, checks that a main-thread disconnect returns quickly and shows the view again. The
 * ServiceController is kept, so the service can be destroyed at the end to check that its window
 * goes with it. inBackground and touch come from the menu connector test.
 */
package com.syrenor.flibrary.floatService;

import static com.syrenor.android.utils.menu.FloatServiceConnectorTest.inBackground;
import static com.syrenor.android.utils.menu.FloatServiceConnectorTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.syrenor.flibrary.floatService.params.DefaultFloatParams;
import com.syrenor.flibrary.service.FloatViewService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatViewConnectionTest {

    /** The caller's service, as a library user writes it. */
    public static class TestFloatService extends FloatViewService implements FloatListener {
        /**
         * Set in prepare; the test reads its layout params to see where the window moved.
         */
        DefaultFloatParams params;
        /**
         * Boxed, so it stays null until the first dock side is reported.
         */
        Boolean right;

        @Override
        protected void prepare() {
            params = new DefaultFloatParams(this);
        }

        @Override
        protected DefaultFloatParams getFloatParams() {
            return params;
        }

        @Override
        protected FloatListener getFloatViewListener() {
            return this;
        }

        public View createView(Context context) {
            return new View(context);
        }

        public int getMarginY() {
            return 100;
        }

        public int getMarginX() {
            return 0;
        }

        public void onDockSideChanged(boolean atRight) {
            right = atRight;
        }

        public void onMove(int x, int y) {
        }

        public void onVisibilityChanged() {
        }
    }

    @Test(timeout = 60000)
    public void showHideFromBackgroundAndDragSnapsToNearerEdge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<TestFloatService> controller = Robolectric.buildService(TestFloatService.class).create();
        TestFloatService service = controller.get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TestFloatService.class), service.onBind(new Intent()));
        // From Java, the Kotlin companion object is reached through Companion; the instance is
        // asked for by application and service class name.
        FloatViewConnection connection = FloatViewConnection.Companion.getInstance(app, TestFloatService.class.getName());
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        // No window exists before show, so the later count of one comes from show alone.
        assertTrue(windows.getViews().isEmpty());

        inBackground(connection::show);
        assertEquals(1, windows.getViews().size());
        View floatView = windows.getViews().get(0);
        assertTrue(floatView instanceof FloatView);

        int width = app.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams lp = service.params.getLayoutParams();
        touch(floatView, MotionEvent.ACTION_DOWN, 10, 10);
        // Position is the pointer minus the down offset: x = width/2+30−10 and y = 210−10 = 200.
        touch(floatView, MotionEvent.ACTION_MOVE, width / 2 + 30, 210);
        assertEquals(width / 2 + 20, lp.x);
        assertEquals(200, lp.y);
        touch(floatView, MotionEvent.ACTION_UP, width / 2 + 30, 210);
        // width/2+20 is right of the middle, so release docks at x = width and reports the right
        // side.
        assertEquals(width, lp.x);
        assertTrue(service.right);

        touch(floatView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(floatView, MotionEvent.ACTION_MOVE, width / 2 - 10, 60);
        touch(floatView, MotionEvent.ACTION_UP, width / 2 - 10, 60);
        // width/2−20 is left of the middle, so release docks at 0 while y stays at 60−10 = 50.
        assertEquals(0, lp.x);
        assertEquals(50, lp.y);
        assertFalse(service.right);

        inBackground(connection::hide);
        assertTrue(windows.getViews().isEmpty());

        // On the main thread, which delivers the connection, a rebind must not wait for it (the
        // timeout interrupts such a wait).
        long start = System.nanoTime();
        connection.onServiceDisconnected(new ComponentName(app, TestFloatService.class));
        // The bound is 10 s in nanoseconds, far inside the 60 s timeout.
        assertTrue(System.nanoTime() - start < 10_000_000_000L);
        shadowOf(Looper.getMainLooper()).idle();
        // The second show runs on the main thread; the idle after it lets the rebind and window
        // add finish.
        connection.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, windows.getViews().size());
        // Destroying the service must also remove the overlay it still shows; the idle delivers
        // any posted removal.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows.getViews().isEmpty());
    }
}

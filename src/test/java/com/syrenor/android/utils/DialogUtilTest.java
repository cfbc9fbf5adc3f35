/*
 * Robolectric tests for DialogUtil and for the application class set in the test manifest.
 * showCenteredViewDialog must show a dialog whose window holds the given view, with a title-free
 * theme and a width of 80 percent of the screen. showOneButtonDialog must hide its negative
 * button. Each dialog test builds a fully set-up activity to host the dialog.
 */
package com.syrenor.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.syrenor.android.utils.app.ApolloApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    @Test
    public void applicationIsTheManifestsApolloApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApolloApplication);
        // getAppContext must return the same application instance that Robolectric created.
        assertSame(RuntimeEnvironment.getApplication(), ApolloApplication.getAppContext());
    }

    @Test
    public void viewDialogShowsWithTheCustomDialogTheme() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView content = new TextView(activity);

        Dialog dialog = DialogUtil.showCenteredViewDialog(activity, content);

        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The view's root being the dialog's decor view proves the content was placed in this
        // dialog's window.
        assertSame(content.getRootView(), dialog.getWindow().getDecorView());
        TypedValue noTitle = new TypedValue();
        assertTrue(dialog.getContext().getTheme().resolveAttribute(android.R.attr.windowNoTitle, noTitle, true));
        // A successful resolve only shows the attribute exists. Non-zero data shows the theme
        // actually turns the title off.
        assertTrue(noTitle.data != 0);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // For example, a screen 321 pixels wide gives 256.8, which the cast truncates to 256.
        assertEquals((int) (screenWidth * 0.8F), dialog.getWindow().getAttributes().width);
    }

    @Test
    public void oneButtonDialogShowsOnlyItsOkButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtil.showOneButtonDialog(activity, 0, "title", "message", true, 0, null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        // The negative button exists but is hidden, so only the ok button shows.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }
}

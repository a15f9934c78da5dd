/*
 * Checks the bridge's screens in Robolectric: the exit dialog, a one-item alert, a large icon in a
 * positioned dialog whose image loads from a URL, and video icons whose hit tests hold only while
 * shown. Each test starts with a fresh activity and with both the bridge and AdController
 * initialised.
 */
package com.ralsania;

import static com.ralsania.UnityCallAbsentOnline.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import com.ads.manager.AdController;
import java.io.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private Activity a;

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(Activity.class).setup().get();
        init(a);
        AdController.init(a);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String png() throws IOException {
        // Writes a 4×3 PNG to a temp file and returns its file URL, so image loading needs no
        // network.
        File f = File.createTempFile("icon", ".png");
        f.deleteOnExit();
        try (OutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.toURI().toURL().toString();
    }

    @Test
    public void closeAppWaitsForExitDialogWhoseCancelCloses() {
        // closeApp alone doesn't finish the activity, and the exit dialog's Cancel closes only the
        // dialog.
        closeApp();
        idle();
        assertFalse(a.isFinishing());
        showExitDialog(a, "Quit?");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit?", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void alertShowsMessageItemThatCloses() {
        showAlertDialog("Saved");
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The alert is a list dialog whose single row holds the message and closes the dialog on
        // click.
        ListView list = (ListView) shadowOf(d).getView();
        assertEquals(1, list.getCount());
        assertEquals("Saved", ((TextView) list.getChildAt(0)).getText().toString());
        shadowOf(list).performItemClick(0);
        assertFalse(d.isShowing());
    }

    @Test
    public void largeIconPlacedStyledLoadedReplacedHidden() throws Exception {
        String url = png();
        showLargeIcon("Old", url, 0, 0, 5, 5);
        Dialog old = ShadowDialog.getLatestDialog();
        // A second showLargeIcon replaces the first dialog. The new window sits at x 10, y 20,
        // with size 300×200, anchored top-left.
        showLargeIcon("Race", url, 10, 20, 300, 200);
        Dialog d = ShadowDialog.getLatestDialog();
        assertFalse(old.isShowing());
        assertTrue(d.isShowing());
        WindowManager.LayoutParams p = d.getWindow().getAttributes();
        assertEquals(asList(10, 20, 300, 200, Gravity.TOP | Gravity.LEFT), asList(p.x, p.y, p.width, p.height, p.gravity));
        // The dialog must use the app's edit_AlertDialog_style theme.
        int style = a.getResources().getIdentifier("edit_AlertDialog_style", "style", "com.ralsania");
        assertNotEquals(0, style);
        assertEquals(style, ((ContextThemeWrapper) d.getContext()).getThemeResId());
        TextView image = (TextView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Race", image.getText().toString());
        // The image loads in the background. The test polls up to 250 × 20 ms = 5 s, idling the
        // looper each time, until the background is the bitmap, which also clears the text.
        for (int i = 0; i < 250 && !(image.getBackground() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(4, ((BitmapDrawable) image.getBackground()).getBitmap().getWidth());
        assertEquals("", image.getText().toString());
        hiddenLargeIcon();
        assertFalse(d.isShowing());
    }

    @Test
    public void videoIconChecksHoldOnlyInsideShownViews() throws Exception {
        ViewGroup game = a.findViewById(android.R.id.content);
        // Before any icon is shown, every hit test is false.
        assertFalse(checkVideoIconClick(50, 50) || checkVideoIconClickDouble(150, 50)
                || checkVideoIconClickAttention(50, 90, "x"));
        showVideoIcon("Go", png(), 10, 20, 100, 60, false);
        assertEquals("Go", ((TextView) game.getChildAt(0)).getText().toString());
        // The icon's rect is 100×60 at (10,20), so (50,50) hits and (150,50) falls outside.
        assertTrue(checkVideoIconClick(50, 50));
        assertFalse(checkVideoIconClick(150, 50) || checkVideoIconClickDouble(150, 50)
                || checkVideoIconClickAttention(50, 90, "x"));
        // With its last flag true, showVideoIcon2 adds two views, making three. The double check
        // then hits at (150,50), and the attention check at (50,90) stores the name in userName.
        showVideoIcon2("Go", png(), 10, 20, 100, 60, true);
        assertEquals(3, game.getChildCount());
        assertTrue(checkVideoIconClick(50, 50) && checkVideoIconClickDouble(150, 50));
        assertFalse(checkVideoIconClickDouble(50, 50) || checkVideoIconClickAttention(50, 50, "x"));
        assertTrue(checkVideoIconClickAttention(50, 90, "bob"));
        assertFalse(checkVideoIconClickAttention(150, 90, "x"));
        assertEquals("bob", userName);
        // Hiding removes all three views, and every check turns false again.
        hiddenVideoIcon();
        assertEquals(0, game.getChildCount());
        assertFalse(checkVideoIconClick(50, 50) || checkVideoIconClickDouble(150, 50)
                || checkVideoIconClickAttention(50, 90, "x"));
    }
}

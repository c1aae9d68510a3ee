/*
 * Drives PermissionManager's explanation dialog inside a Robolectric activity. The first test
 * grants only storage and checks that the dialog shows rows just for the groups still missing. It
 * then checks that the main button closes the dialog and requests the permissions under the
 * caller's request code. The second test draws the close control onto a white bitmap to prove that
 * it paints visible pixels.
 */
package app.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.albenex.callshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PermissionExplainDialogTest {

    @Test
    public void listsTheMissingGroupsAndTheMainButtonRequestsThem() {
        // Storage is granted before the dialog is built, which is why the dialog hides its storage
        // row while the phone and contact rows stay visible.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PermissionManager.showPermissionDialog(activity, 101);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_dynamic_permissions_storage).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_dynamic_permissions_phone).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_dynamic_permissions_contact).getVisibility());

        // The click must both dismiss the dialog and start a runtime request; Robolectric records
        // that request on the activity, and its code 101 is the value passed to
        // showPermissionDialog.
        dialog.findViewById(R.id.tv_call_show_permissions_fix).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CALL_PHONE));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCloseControlShowsOnTheWhiteDialog() {
        // Resets the dialog PermissionManager holds, so this test starts without one left by
        // another test.
        PermissionManager.setPermissionDialog(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionManager.showPermissionDialog(activity, 101);
        // Idling the main looper lets the dialog lay out, so the close view has a non-zero width
        // and height for the bitmap below.
        shadowOf(Looper.getMainLooper()).idle();
        View close = ShadowDialog.getLatestDialog().findViewById(R.id.iv_close);

        Bitmap shot = Bitmap.createBitmap(close.getWidth(), close.getHeight(), Bitmap.Config.ARGB_8888);
        // Against a white background, any pixel that is not white after drawing must come from the
        // close control, so the assert fails if it is drawn white on white or not drawn at all.
        shot.eraseColor(Color.WHITE);
        close.draw(new Canvas(shot));
        int[] pixels = new int[shot.getWidth() * shot.getHeight()];
        shot.getPixels(pixels, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> pixel != Color.WHITE));
    }
}

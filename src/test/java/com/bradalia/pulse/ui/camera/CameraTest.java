/*
 * Takes three photos through CameraActivity with the CAMERA permission granted, then follows them
 * through the album grid, the photo viewer, deletion and sharing. Each screen is built from the
 * intent the one before it started, so extras such as the photo path travel the real route. The
 * last check shows the viewer's take-photo button finishing the viewer and the library while the
 * camera stays open.
 */
package com.bradalia.pulse.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.bradalia.pulse.R;
import com.bradalia.pulse.ShareRoots;
import com.linj.FileOperateUtil;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J31 Camera and album: photos taken with Robolectric's camera, the album grid and the photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Test
    public void photosAreSavedListedViewedDeletedAndShared() {
        ShareRoots.forget();
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the activity is built, so the camera can open during
        // setup.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            camera.findViewById(R.id.btn_shutter).performClick();
            // A second of looper time after each shutter press lets that shot be handled before
            // the next one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        List<File> photos = FileOperateUtil.listFiles(FileOperateUtil.getFolderPath(app, 1, "test"), ".jpg");
        assertEquals(3, photos.size());

        camera.findViewById(R.id.iv_album).performClick();
        CameraLibraryActivity library = Robolectric.buildActivity(CameraLibraryActivity.class, next(camera)).setup().get();
        GridView grid = (GridView) library.findViewById(R.id.gv_album);
        assertEquals(3, grid.getAdapter().getCount());
        File second = (File) grid.getAdapter().getItem(1);
        // Clicking position 1 opens the viewer on the second file, whose path arrives in the
        // EXTRA_PATH extra.
        shadowOf(grid).performItemClick(1);
        Intent open = next(library);
        assertEquals(second.getAbsolutePath(), open.getStringExtra("EXTRA_PATH"));

        AlbumItemActivity album = Robolectric.buildActivity(AlbumItemActivity.class, open).setup().get();
        // The counter reads position over total; after the delete the viewer shows the next photo,
        // still position 2, now of 2.
        assertEquals("2/3", count(album));
        album.findViewById(R.id.tv_delete).performClick();
        assertEquals("2/2", count(album));
        assertFalse(second.exists());

        album.findViewById(R.id.tv_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next(album).getAction());

        album.findViewById(R.id.btn_take_photo).performClick();
        assertTrue(album.isFinishing());
        assertTrue(library.isFinishing());
        assertFalse(camera.isFinishing());
    }

    private static String count(Activity album) {
        return ((TextView) album.findViewById(R.id.photo_count)).getText().toString();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}

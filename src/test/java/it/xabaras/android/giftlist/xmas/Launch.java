/*
 * A Robolectric run that checks nothing: it starts MainActivity, adds one person through the
 * add-person menu so that the list has content, then draws the whole window into a bitmap and
 * saves it as a PNG.
 */
package it.xabaras.android.giftlist.xmas;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, the Android host here, and writes its screen to
 * target/launch.png. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // One person added through the Add person screen, so that the list shows.
        shadowOf(activity).clickMenuItem(R.id.action_add_person);
        // Idling runs the screen change that the menu click posted, so txtNome exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.txtNome)).setText("Anna");
        shadowOf(activity).clickMenuItem(R.id.action_ok);
        // This idle lets the save and the return to the list finish before the window is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup; the class's NATIVE graphics mode
        // makes draw paint real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream creates no folders,
        // so target must already exist there.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/launch.png");
    }
}

/*
 * Boots the app's only launcher activity under Robolectric with native graphics, against the
 * server started by ServerTestBase. It waits until the loading image is gone, then dumps the
 * visible text of the window to stdout and checks that the login form is showing. Last, it lays
 * out the whole window at 480x800 and draws it into a PNG. print does a depth-first walk of the
 * view tree that feeds both the dump and the assertion.
 */
package com.by.qiangliao;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start: opens the manifest's launcher activity against the stand-in server, prints what the
 * screen shows and writes target/start.png. Alone: mvn -B test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends ServerTestBase {

    /**
     * Hidden views skip their whole subtree. An EditText adds its hint in brackets rather than any
     * typed text, and it must be tested before TextView because it is a TextView too. Other
     * TextViews add their text, one line each.
     */
    static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            out.append("[").append(((EditText) view).getHint()).append("]\n");
        } else if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void opensAtTheLoginForm() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Exactly one activity in the package may answer MAIN/LAUNCHER. A second one in the
        // manifest fails the test here instead of one being picked at random.
        assertEquals(1, launchers.size());
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(launcher).setup().get();
        // The loading image shows while the screen is busy. Waiting for it to leave VISIBLE makes
        // the dump describe the settled screen, and waitFor keeps the main looper running
        // meanwhile.
        waitFor(() -> activity.findViewById(R.id.imvLoading).getVisibility() != View.VISIBLE);

        View root = activity.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        print(root, shown);
        System.out.println("== " + launcher.getSimpleName() + " shows ==\n" + shown);
        assertTrue(shown.toString().contains("用户登录"));

        // The decor view is measured and laid out at exactly 480x800 so that its drawing fills the
        // bitmap of the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + png.getAbsolutePath());
    }
}

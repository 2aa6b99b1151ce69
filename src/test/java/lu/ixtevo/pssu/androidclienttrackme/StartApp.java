package lu.ixtevo.pssu.androidclienttrackme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import lu.ixtevo.pssu.androidclienttrackme.activity.WelcomeAzureActivity;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;

/**
 * Starts the app as a user opening it for the first time, with Robolectric as the Android host and the middleware
 * stand-in on this machine: the user accepts the permissions the app asks for, and the setup wizard's welcome screen
 * comes up. Prints the screen in front and writes its picture to target/start-screen.png.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.startDevice();
        try {
            AppHost.acceptPermissions(AppHost.launch());
            Activity front = AppHost.startNext(WelcomeAzureActivity.class);
            System.out.println("In front: " + front.getClass().getName());
            View screen = front.getWindow().getDecorView();
            print(screen);
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/start-screen.png");
        } finally {
            AppHost.stopDevice();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view.isClickable()) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

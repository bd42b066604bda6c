// The host's part for the README's start command: under Robolectric, starts the back-end
// stand-in, then the manifest's launcher activity as Android would, waits for its calls and
// prints the screen: title, tab indicators, and the visible texts and buttons of the tab shown.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        server.BookingServer.start();
        String app = RuntimeEnvironment.getApplication().getPackageName();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
        // Android runs the main looper continuously; here it is drained fifty times with 20 ms
        // pauses, so work posted after about one second is not run before the screen is printed.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("Title: " + activity.getTitle());
        if (activity instanceof TabActivity) {
            TabWidget tabs = ((TabActivity) activity).getTabWidget();
            StringBuilder indicators = new StringBuilder("Tabs:");
            for (int i = 0; i < tabs.getChildCount(); i++)
                if (tabs.getChildAt(i).getVisibility() == View.VISIBLE)
                    indicators.append(" [").append(((TextView) tabs.getChildAt(i).findViewById(android.R.id.title)).getText()).append(']');
            System.out.println(indicators);
            activity = ((ActivityGroup) activity).getCurrentActivity();
        }
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(view instanceof Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText());
        else if (view instanceof ImageButton && view.getContentDescription() != null)
            System.out.println("[" + view.getContentDescription() + "]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}

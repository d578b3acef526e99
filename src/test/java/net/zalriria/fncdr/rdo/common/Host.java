package net.zalriria.fncdr.rdo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.zalriria.fncdr.rdo.hi.SplashScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app in Robolectric as a user starts it, each time in what stands for a new process. */
public class Host
{
    /** The app's static state lives as long as the process: clear it, as a new process would. */
    public static void newProcess() throws Exception
    {
        for (Class<?> c : new Class<?>[] {AppInfo.class, ShoutCastPlayerMgr.class})
        {
            for (Field f : c.getDeclaredFields())
            {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m))
                {
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    f.set(null, t == boolean.class ? false : t == int.class ? 0 : null);
                }
            }
        }
    }

    /** Launches the manifest's launcher activity and follows it to the home screen. */
    public static ActivityController<MainActivity> launch() throws Exception
    {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("net.zalriria.fncdr.rdo.hi");
        assertEquals(SplashScreen.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class,
                leaveSplash(Robolectric.buildActivity(SplashScreen.class, launcher).setup())).setup();
    }

    /** Waits for the splash screen to start the home screen, pauses it and returns that intent. */
    static Intent leaveSplash(ActivityController<SplashScreen> splash) throws InterruptedException
    {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        splash.pause();
        return next[0];
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 200; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) { return; }
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The list of the tab that the home screen shows. */
    static ListView shownList(MainActivity main)
    {
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + main.mViewPager.getCurrentItem()).getView();
    }

    /** Taps row position of the shown tab and returns the intent that it starts. */
    static Intent tap(MainActivity main, int position)
    {
        ListView list = shownList(main);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The names and descriptions of the rows of the tab that the home screen shows. */
    @SuppressWarnings("unchecked")
    public static List<String> rows(MainActivity main)
    {
        ListView list = shownList(main);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            Map<String, String> row = (Map<String, String>) list.getAdapter().getItem(i);
            rows.add(row.get("name") + " - " + row.get("desc"));
        }
        return rows;
    }
}

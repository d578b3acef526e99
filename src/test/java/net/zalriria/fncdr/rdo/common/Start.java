package net.zalriria.fncdr.rdo.common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start in its host here: launches it and prints what the home screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start
{
    @Test
    public void start() throws Exception
    {
        MainActivity main = Host.launch().get();
        System.out.println("Tabs:");
        for (int i = 0; i < main.mViewPager.getAdapter().getCount(); i++)
        {
            System.out.println("  " + main.mViewPager.getAdapter().getPageTitle(i));
        }
        System.out.println("Shown: " + main.mViewPager.getAdapter().getPageTitle(main.mViewPager.getCurrentItem()));
        for (String row : Host.rows(main)) { System.out.println("  " + row); }
    }
}

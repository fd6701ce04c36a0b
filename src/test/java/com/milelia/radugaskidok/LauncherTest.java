package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherActivityOpensWithTemplate() throws Exception {
        System.setProperty("api.host", "http://127.0.0.1:9");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.milelia.radugaskidok");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertNotNull(info);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);

        // Not the first start, which covers the screen with the welcome slider.
        RuntimeEnvironment.getApplication().getSharedPreferences("radugaskidok", 0).edit()
                .putBoolean("is_first_enter", true).commit();
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.navBar).getVisibility());
        assertNotNull((ListView) activity.findViewById(R.id.sideMenuList));
        RelativeLayout content = activity.findViewById(R.id.content);
        assertEquals(1, content.getChildCount());
    }
}

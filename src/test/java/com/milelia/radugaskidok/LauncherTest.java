/*
 * Finds the activity the manifest registers for this package's launcher intent and opens it with
 * that intent in city 1. The test then checks that the activity comes up inside the main template:
 * the nav bar visible, the side-menu list present and exactly one child placed in the content
 * container.
 */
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends Screens {
    @Test
    public void launcherActivityOpensWithTemplate() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.milelia.radugaskidok");
        // resolveActivity gives null when no activity of the package declares MAIN with LAUNCHER,
        // and the assertion stops the test there.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertNotNull(info);
        inCity(1);

        Activity activity = open(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.navBar).getVisibility());
        assertNotNull((ListView) activity.findViewById(R.id.sideMenuList));
        RelativeLayout content = activity.findViewById(R.id.content);
        assertEquals(1, content.getChildCount());
    }
}

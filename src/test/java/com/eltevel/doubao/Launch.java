package com.eltevel.doubao;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.eltevel.android.fw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** the README's start command (mvn -q test -Dtest=Launch): the host's part only; prints each screen the app opens */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Host.freshDevice();
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Each pass shows one screen. The loop ends only at the first screen that has R.id.list,
        // and every other screen must start the next one.
        while (true) {
            Activity screen = Host.follow(next);
            ListView list = screen.findViewById(R.id.list);
            if (list != null) {
                // Rows arrive after the screen opens, so printing waits for the first row. Without
                // the wait the album list would print empty.
                Host.waitUntil(() -> !Host.rows(list).isEmpty());
            }
            System.out.println(screen.getClass().getSimpleName() + ": "
                    + Host.text(screen.findViewById(android.R.id.content)));
            if (list != null) {
                Host.rows(list).forEach(row -> System.out.println("  " + row));
                return; // the album screen; the server stops with the JVM (Host's shutdown hook)
            }
            next = Host.nextStarted();
        }
    }
}

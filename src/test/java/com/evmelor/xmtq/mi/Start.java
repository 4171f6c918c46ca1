package com.evmelor.xmtq.mi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Starts the program as the host would: Android creates and resumes MainActivity, each line
 * "op param" of the file named by -Dcommands goes to Call(op, param) as the game would send it,
 * and the activity is paused at the end. Prints what Unity receives. Its name keeps it out of
 * "mvn test"; run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        int seen = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("commands")), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] parts = line.trim().split("\\s+", 2);
            System.out.println("> " + line.trim());
            activity.Call(parts[0], parts.length > 1 ? parts[1] : "");
            shadowOf(Looper.getMainLooper()).idle();
            List<ShadowLog.LogItem> received = ShadowLog.getLogsForTag(UnityPlayer.TAG);
            for (ShadowLog.LogItem item : received.subList(seen, received.size())) {
                System.out.println("Unity receives " + item.msg);
            }
            seen = received.size();
        }
        controller.pause();
    }
}

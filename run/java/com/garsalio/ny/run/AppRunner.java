package com.garsalio.ny.run;

import android.content.Intent;

import com.garsalio.ny.activity.StartActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.server.StubServer;

/**
 * Starts the backend stand-in on this machine and the app's launcher under Robolectric, then
 * reads commands from standard input: tap <id or text>, type <id> <text>, back, show, quit.
 * After each command it prints the screen and writes a picture of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppRunner.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("stub.port", 8089));
        System.setProperty("api.host", "http://127.0.0.1:" + server.port() + "/");
        Screens screens = new Screens();
        screens.launch(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        screens.settle(3000);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        int shot = 0;
        String line = "show";
        do {
            String[] words = line.trim().split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "tap": screens.tap(line.trim().substring(4).trim()); break;
                    case "type": screens.type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "back": screens.back(); break;
                    case "wait": screens.settle(2000); break;
                    case "show": case "": break;
                    case "quit": server.stop(); return;
                    default: System.out.println("commands: tap <id or text> | type <id> <text> | back | wait | show | quit");
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            System.out.print(screens.show());
            File png = new File("target/screens/" + (++shot) + ".png");
            if (screens.top() != null && screens.picture(png)) {
                System.out.println("(picture: " + png + ")");
            }
            System.out.print("> ");
            System.out.flush();
        } while ((line = in.readLine()) != null);
        server.stop();
    }
}

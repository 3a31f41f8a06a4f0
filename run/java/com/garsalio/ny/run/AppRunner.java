/*
 * Runs the app by hand from a terminal: main starts StubServer, points the api.host property at
 * it, then runs this class as a JUnit test once per app process, looping while a run ends with
 * restart or clear. Process builds each run's class loader configuration from the static runs
 * counter, so main must raise it before calling runClasses. Values that outlive a sandbox pass
 * only through system properties: runner.prefs names a copy of the saved preferences, runner.shots
 * the last picture number, and runner.restart asks for another run. Inside a run, run reads
 * commands and drives Screens.
 */
package com.garsalio.ny.run;

import android.app.QueuedWork;
import android.content.Intent;

import com.garsalio.ny.activity.StartActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stub.server.StubServer;

/**
 * Starts the backend stand-in on this machine and the app's launcher under Robolectric, then
 * reads commands from standard input (see README.md). After each command it prints the screen and
 * writes a picture of it to target/screens/. Each run of the app is a process of its own:
 * restart ends it, keeping the saved preferences, and starts the next; clear ends it with its data.
 */
@RunWith(AppRunner.Process.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    /**
     * Read by Process while the runner for a run is built: 0 before the first run, 1 during it.
     */
    private static int runs;

    public static void main(String[] args) throws IOException {
        // The port comes from -Dstub.port when given, else 8089.
        StubServer server = StubServer.start(Integer.getInteger("stub.port", 8089));
        // Set once, before any run, so every sandbox sees the same host.
        System.setProperty("api.host", "http://127.0.0.1:" + server.port() + "/");
        Result result;
        do {
            // Cleared before each run, so only a restart or clear in that run asks for another; a
            // flag left over from the run before would loop forever.
            System.clearProperty("runner.restart");
            runs++;
            result = JUnitCore.runClasses(AppRunner.class);
            // A failure, including an exception thrown out of run, ends the loop once its trace is
            // printed.
            result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        } while (result.wasSuccessful() && System.getProperty("runner.restart") != null);
        server.stop();
        // Exit code 0 only when the last run passed; quitting and reaching the end of input both
        // count as passing.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Gives each run a class loader of its own, so the app's static state starts afresh as in a new process. */
    public static class Process extends RobolectricTestRunner {
        public Process(Class<?> test) throws InitializationError {
            super(test);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass("run" + runs).build();   // a class name per run: a sandbox per run
        }
    }

    @Test
    public void run() throws Exception {
        // Where this sandbox's app keeps its SharedPreferences files; a kept copy is put there
        // before the launcher starts, so the app finds the values of the run before.
        File prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs");
        if (System.getProperty("runner.prefs") != null) {
            copy(new File(System.getProperty("runner.prefs")), prefs);
        }
        Screens screens = new Screens();
        screens.launch(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        if (System.getProperty("runner.prefs") == null) {
            screens.settle(3000);   // a first launch is printed with what its splash leads to, the privacy dialog
        }
        // Picture numbers go on across runs: a run that stopped after 5.png passes 5 on, and the
        // next run's first picture is 6.png.
        int shot = Integer.getInteger("runner.shots", 0);
        // Starting with show prints the first screen before any input is read.
        String line = "show";
        do {
            // At most three words, so typed text keeps its spaces: "type edt_username a b" types
            // "a b". rest keeps everything after the command, for targets with spaces. An empty
            // line gives one empty word and acts as show.
            String[] words = line.trim().split("\\s+", 3);
            String rest = line.trim().substring(words[0].length()).trim();
            try {
                switch (words[0]) {
                    case "tap": screens.tap(rest); break;
                    case "type": screens.type(words[1], words.length > 2 ? words[2] : ""); break;
                    // The last word picks the way: " down" scrolls down and any other word up;
                    // with no space at all substring throws, and the error is printed like any
                    // other.
                    case "scroll": screens.scroll(rest.substring(0, rest.lastIndexOf(' ')).trim(), rest.endsWith(" down")); break;
                    case "allow": case "deny": screens.permit(words[0].equals("allow")); break;
                    case "answer": screens.answer(new File(rest)); break;
                    case "back": screens.back(); break;
                    case "wait": screens.settle(2000); break;
                    case "show": case "": break;
                    // Returning ends the test as passed, which is what lets main start the next
                    // run.
                    case "restart": case "clear": restart(words[0].equals("restart") ? prefs : null, shot); return;
                    case "quit": return;
                    default: System.out.println("commands: tap <id or text> | type <id> <text> | scroll <id or text> down|up"
                            + " | allow | deny | answer <file> | back | wait | show | restart | clear | quit");
                }
            } catch (RuntimeException | IOException e) {
                // A failed command prints its exception and the screen is still shown; an Error is
                // not caught here and ends the run as failed.
                System.out.println("! " + e);
            }
            System.out.print(screens.show());
            // The number goes up for every command, whether or not a picture gets written.
            File png = new File("target/screens/" + (++shot) + ".png");
            if (screens.top() != null && screens.picture(png)) {
                System.out.println("(picture: " + png + ")");
            }
            System.out.print("> ");
            System.out.flush();
        } while ((line = readLine()) != null);
    }

    /**
     * Ends this process as Android does: the preferences written and kept for the next run, which
     * opens the launcher again; with no preferences given, as "clear storage" does, nothing is kept.
     */
    private static void restart(File prefs, int shot) throws IOException {
        // Writes made with SharedPreferences apply() may still be queued; waiting for them makes
        // the files complete before they are copied.
        QueuedWork.waitToFinish();
        if (prefs != null) {
            // A new temporary directory outlives this sandbox, and its path in runner.prefs is
            // where run copies from next time.
            File kept = Files.createTempDirectory("prefs").toFile();
            copy(prefs, kept);
            System.setProperty("runner.prefs", kept.getPath());
        } else {
            // With no copy named, the next run starts as a first launch, splash wait included.
            System.clearProperty("runner.prefs");
        }
        System.setProperty("runner.shots", String.valueOf(shot));
        System.setProperty("runner.restart", "yes");
    }

    private static void copy(File from, File to) throws IOException {
        to.mkdirs();
        File[] files = from.listFiles();
        // listFiles gives null when from is missing or is no directory, as when the app wrote no
        // preferences, and then nothing is copied. Only the entries directly inside are copied,
        // replacing any of the same name.
        for (File file : files == null ? new File[0] : files) {
            Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** A line of standard input, read a byte at a time so that the next run reads on from there; null at its end. */
    private static String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = System.in.read()) >= 0 && b != '\n') {
            line.write(b);
        }
        // Null only when input ended with nothing read, so a last line without a newline still
        // counts; a carriage return before the newline stays, and run's trim removes it.
        return b < 0 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8);
    }
}

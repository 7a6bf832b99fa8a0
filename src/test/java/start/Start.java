/*
 * Drives the chosen activity from standard input inside a one-off JUnit run under Robolectric.
 * main hands the choice to run() through the start.program property, because JUnitCore creates the
 * instance itself. run() starts a Host and passes each line's command to a Host method or to
 * call(). It then calls host.pass(300) after every command, even a failed one.
 */
package start;

import com.aw.shootgame.kxhc.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import cn.uc.gamesdk.demo.AwChannelJiuyouActivity;

/**
 * Starts the demo app or the Unity game's activity on this machine (start.sh), then reads commands
 * from standard input, one a line, and prints what the app shows. Not a test: surefire leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static final String HELP = "commands: show | tap <id name or text> | type <id name or hint> <text> | back"
            + " | wait <seconds> | call <MainActivity method> [argument] | quit";

    public static void main(String[] args) {
        // Any argument but game, typos included, selects the demo, since run() compares only with
        // game.
        System.setProperty("start.program", args.length > 0 ? args[0] : "demo");
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 1 when any failure was printed above, else 0.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        boolean game = "game".equals(System.getProperty("start.program"));
        Host host = new Host(game ? MainActivity.class : AwChannelJiuyouActivity.class);
        System.out.println((game ? "game" : "demo") + " started. " + HELP);
        host.report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // End of input ends the loop just as quit does.
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            // At most three words, so typed text keeps its spaces: type hint hello world gives
            // {type, hint, hello world}.
            String[] words = line.split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "show":
                        host.show();
                        break;
                    case "tap":
                        // Takes everything after tap, so view text with spaces works; a bare tap
                        // throws and is printed as an error.
                        if (!host.tap(line.substring(4).trim())) System.out.println("no such view");
                        break;
                    case "type":
                        if (!host.type(words[1], words.length > 2 ? words[2] : "")) System.out.println("no such field");
                        break;
                    case "back":
                        host.back();
                        break;
                    case "wait":
                        // Fractional seconds work: wait 1.5 passes 1500, and the cast drops
                        // anything smaller.
                        host.pass((long) (Double.parseDouble(words[1]) * 1000));
                        break;
                    case "call":
                        call(host, words[1], words.length > 2 ? words[2] : null);
                        break;
                    default:
                        System.out.println(HELP);
                }
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            host.pass(300);
        }
    }

    /** Calls a public method of the activity by name, the way Unity calls it, and prints what it returns. */
    private static void call(Host host, String name, String argument) throws Exception {
        for (Method method : host.top().getClass().getMethods()) {
            // a Context parameter (getVersionCode, getVersionName) gets the activity, as Unity passes it
            boolean context = method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(host.top());
            // One parameter is wanted when an argument was given or the method takes the activity:
            // call foo fits foo() or foo(Context), and call foo 5 fits any one-parameter foo.
            if (!method.getName().equals(name) || method.getParameterCount() != (argument == null && !context ? 0 : 1)) continue;
            // An activity-typed parameter gets the activity and the argument is dropped; an int
            // parameter gets the parsed argument (call f x throws); any other type gets the
            // string.
            Object value = method.getParameterCount() == 0 ? method.invoke(host.top()) : method.invoke(host.top(), context ? host.top()
                    : method.getParameterTypes()[0] == int.class ? Integer.valueOf(argument) : argument);
            System.out.println(name + " returned " + (method.getReturnType() == void.class ? "(void)" : value));
            return;
        }
        System.out.println("no public method " + name + " with " + (argument == null ? "no" : "one") + " argument");
    }
}

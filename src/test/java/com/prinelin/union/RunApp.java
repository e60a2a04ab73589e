package com.prinelin.union;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;

/**
 * Starts the app as Android would (see AppCase) and plays Unity's part: makes the calls of the file named by
 * the setting "calls" on the main thread, one a line: the activity's method and its arguments split by '|'
 * ("Method arg1|arg2"; int and boolean as text, a boolean[] as "true,false"; '#' begins a comment line); after
 * each it runs the main looper until the answers settle and prints each UnitySendMessage as it arrives.
 * Not part of the test run: mvn -q test -Dtest=RunApp -Dcalls=calls.txt -Dsurefire.failIfNoSpecifiedTests=false
 */
public class RunApp extends AppCase {
    /**
     * Index of the next message to print. Every message before it has been printed.
     */
    private int shown;

    @Test
    public void run() throws Exception {
        // Print what the launch itself sent before the first call.
        print();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                call(line);
            } catch (InvocationTargetException e) {
                System.out.println("! " + e.getCause());
            }
            settle();
        }
    }

    private void call(String line) throws Exception {
        // Split at the first space only, so the arguments may contain spaces.
        String[] parts = line.split(" ", 2);
        // -1 keeps trailing empty arguments: "M a|" gives "a" and "". A line with no space has no
        // arguments.
        String[] args = parts.length > 1 ? parts[1].split("\\|", -1) : new String[0];
        for (Method m : GetAndroidInformationAcitity.class.getMethods()) {
            // Overloads are told apart only by argument count. The first method found with that
            // count is called.
            if (!m.getName().equals(parts[0]) || m.getParameterCount() != args.length) continue;
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) values[i] = value(types[i], args[i]);
            m.invoke(Modifier.isStatic(m.getModifiers()) ? null : act, values);
            return;
        }
        System.out.println("! no such call");
    }

    private static Object value(Class<?> type, String arg) {
        // A non-number throws NumberFormatException here, outside invoke, and ends the run. For
        // booleans, anything but "true" in any case gives false.
        if (type == int.class) return Integer.parseInt(arg);
        if (type == boolean.class) return Boolean.parseBoolean(arg);
        if (type == boolean[].class) {
            String[] items = arg.split(",");
            boolean[] values = new boolean[items.length];
            for (int i = 0; i < items.length; i++) values[i] = Boolean.parseBoolean(items[i].trim());
            return values;
        }
        // Every other parameter type gets the raw text.
        return arg;
    }

    /** runs the main looper, clock in step, until nothing new arrives for 2 s (at most 10 s) */
    private void settle() throws InterruptedException {
        long start = System.currentTimeMillis(), quiet = start;
        // Stops 2 s after the last new message or 10 s after the call, whichever comes first.
        while (System.currentTimeMillis() - quiet < 2000 && System.currentTimeMillis() - start < 10000) {
            // Move the looper clock 50 ms so delayed posts come due, then sleep so background
            // threads get real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            if (print()) quiet = System.currentTimeMillis();
        }
    }

    private boolean print() {
        boolean any = false;
        synchronized (UnityPlayer.messages) {
            for (; shown < UnityPlayer.messages.size(); shown++, any = true) {
                String[] m = UnityPlayer.messages.get(shown);
                System.out.println("< " + m[0] + " " + m[1] + " " + m[2]);
            }
        }
        return any;
    }
}

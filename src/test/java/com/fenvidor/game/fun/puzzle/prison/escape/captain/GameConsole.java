/*
 * Plays the game by hand: main starts a GameServer over a data folder, publishes its URL as the
 * game.server property, then runs play as a JUnit test so Robolectric provides the Android
 * environment. play launches the activity as the launcher does and reads standard input line by
 * line, turning each line into a reflective call of a public static method and printing its result
 * or its error. Between steps run advances the main looper and real time together by 1.5 seconds,
 * so posted work and server answers land before the next line is read.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Arrays;

/**
 * The README's start: the game under Robolectric as Android launches it, against the stand-in game
 * server, with each line of standard input played as a call of the game's Unity scripts, e.g.
 * "UnityPlayerActivity.verifyGiftCode GIFT1" ("" is an empty argument, int[] is given as 1,2).
 */
@RunWith(RobolectricTestRunner.class)
public class GameConsole {

    /**
     * Suffixes tried in order after this class's package when resolving a class name; the empty
     * suffix comes first, so a class in the package itself wins over a same-named one in a
     * subpackage.
     */
    private static final String[] PACKAGES = {"", ".adbridge", ".notification", ".config"};

    public static void main(String[] args) throws Exception {
        // The first argument, if given, is the folder the server answers from; otherwise a
        // relative default folder is used.
        GameServer server = new GameServer(new File(args.length > 0 ? args[0] : "stubs/gameserver/data"));
        // Set before JUnit runs, so the property is already in place when the game launches inside
        // play.
        System.setProperty("game.server", server.url());
        Result result = new JUnitCore().run(GameConsole.class);
        // The exit code is 0 only when play finished without a failure.
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        // Same device setup as GameTestBase.setUpGame, a 200 ms clip for any media source and the
        // ANDROID_ID device-1, because this class does not extend it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), UnityPlayerActivity.class.getName());
        // setup takes the activity through create, start, resume and visible, as a real launch
        // would.
        Robolectric.buildActivity(UnityPlayerActivity.class, launcher).setup();
        run(1500);
        System.out.println("ready: type Class.method arguments");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Reads until standard input ends; each line is split on whitespace, so an argument cannot
        // contain spaces, and the word "" stands for an empty string.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            try {
                Object value = call(line.trim().split("\\s+"));
                run(1500);
                // An int array prints its elements, e.g. [3, 4]; any other value prints its
                // toString, and null prints as null.
                System.out.println("= " + (value instanceof int[] ? Arrays.toString((int[]) value) : value));
            } catch (Exception e) {
                // An exception thrown by the called method arrives wrapped, so its cause is
                // printed; lookup and parse errors carry no cause and print themselves.
                System.out.println("! " + (e.getCause() != null ? e.getCause() : e));
            }
        }
    }

    private static Object call(String[] words) throws Exception {
        // The last dot splits class from method, so a word such as
        // adbridge.LevelBridge.requestLevelData also resolves, because the class part is appended
        // after the package.
        int dot = words[0].lastIndexOf('.');
        Class<?> type = find(words[0].substring(0, dot));
        // The first public static method whose name and argument count match is used, in the order
        // getMethods returns them; parameter types play no part in the choice.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(words[0].substring(dot + 1)) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == words.length - 1) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = convert(types[i], words[i + 1].equals("\"\"") ? "" : words[i + 1]);
                }
                // The target is null because only static methods are matched.
                return method.invoke(null, values);
            }
        }
        throw new NoSuchMethodException(words[0] + " with " + (words.length - 1) + " arguments");
    }

    private static Class<?> find(String name) throws ClassNotFoundException {
        for (String pkg : PACKAGES) {
            try {
                return Class.forName(GameConsole.class.getPackageName() + pkg + "." + name);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(name);
    }

    /**
     * Each word is parsed for int, long, boolean or int[] parameters, e.g. "1,2" becomes {1, 2};
     * any other type gets the text itself. Boolean parsing gives false for every word but "true"
     * in any case.
     */
    private static Object convert(Class<?> type, String text) {
        if (type == int.class) {
            return Integer.parseInt(text);
        } else if (type == long.class) {
            return Long.parseLong(text);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(text);
        } else if (type == int[].class) {
            return Arrays.stream(text.split(",")).mapToInt(Integer::parseInt).toArray();
        }
        return text;
    }

    /**
     * Lets the main looper (and its clock) and the background work run for a while.
     */
    private static void run(long millis) throws InterruptedException {
        // Each 20 ms step advances the looper clock and also sleeps, so background threads get the
        // same real time; 1500 ms is 75 steps.
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}

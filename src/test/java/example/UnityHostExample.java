// The start: does Unity's part and no more. Robolectric is the Android host; each line of the call
// file is one Unity AndroidJavaClass.CallStatic on BFRUnityPlugin (or RocketAd.<method>, or
// AdRocketSDK.<method>), each UnitySendMessage reply is printed by the UnityPlayer stand-in, and
// each activity the SDK starts is printed here.
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ads.manager.AdsConfig;
import com.adsdk.AdRocketSDK;
import com.pririrel.sdk.BFRUnityPlugin;
import com.pririrel.stubserver.BfrStubServer;
import com.pririrel.utils.JsonUtils;
import com.talriza.common.RocketAd;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        // The unity.calls property names a call file; when it is unset or empty, the bundled
        // /unity-calls.txt resource is read.
        String callFile = System.getProperty("unity.calls");
        BufferedReader reader = callFile == null || callFile.isEmpty()
                ? new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/unity-calls.txt")))
                : new BufferedReader(new FileReader(callFile));
        // The server listens on the bfrUrl setting's port, so the SDK's requests reach it.
        BfrStubServer server = BfrStubServer.start(new URL(AdsConfig.getBfrUrl()).getPort());
        try {
            // Set before any call, because Context parameters and started activities both use this
            // activity.
            UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Blank lines and lines starting with # are skipped.
                if (!line.isEmpty() && !line.startsWith("#")) {
                    // $id becomes the id in the latest onTriggerFinished reply, so "showAds $id"
                    // shows the ad the previous trigger chose; if there is no such reply it
                    // becomes empty.
                    call(line.replace("$id", latestTriggerId()));
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Calls the named static method; a Context parameter gets the Activity, the last one takes the rest of the line. */
    private static void call(String line) throws Exception {
        // The first word names the method: "RocketAd.showVideoAd rv" gives name showVideoAd and
        // rest "rv".
        String[] parts = line.split("\\s+", 2);
        // Any first word without one of the two prefixes goes to BFRUnityPlugin; with no dot,
        // indexOf gives -1 and the whole word is the name.
        Class<?> target = parts[0].startsWith("RocketAd.") ? RocketAd.class
                : parts[0].startsWith("AdRocketSDK.") ? AdRocketSDK.class : BFRUnityPlugin.class;
        String name = parts[0].substring(parts[0].indexOf('.') + 1);
        String rest = parts.length > 1 ? parts[1] : "";
        // The first method with this name whose parameters bind the rest of the line is invoked.
        for (Method method : target.getMethods()) {
            // A fresh list for each candidate, so a partly bound method that is rejected leaves
            // nothing behind.
            List<Object> args = new ArrayList<>();
            if (method.getName().equals(name) && bind(method.getParameterTypes(), rest, args)) {
                // The count before the call lets runLooper tell whether this call brought a reply.
                int before = UnityPlayer.messages.size();
                System.out.println("Unity calls " + line);
                Object result = method.invoke(null, args.toArray());
                if (method.getReturnType() != void.class) {
                    System.out.println("  returns " + result);
                }
                // Only void BFRUnityPlugin calls wait for a reply or a started activity; the
                // others only wait for a quiet second.
                runLooper(before, target == BFRUnityPlugin.class && method.getReturnType() == void.class);
                return;
            }
        }
        // Reached when no method of that name binds, for example when there are too few or too
        // many words.
        throw new IllegalArgumentException("no such Unity call: " + line);
    }

    private static boolean bind(Class<?>[] types, String rest, List<Object> args) {
        for (int i = 0; i < types.length; i++) {
            // A Context parameter takes the activity and uses no text from the line.
            if (types[i] == Context.class) {
                args.add(UnityPlayer.currentActivity);
                continue;
            }
            // Another parameter with no text left means this method does not fit.
            if (rest.isEmpty()) {
                return false;
            }
            // last is true when every later parameter is a Context; then this parameter takes all
            // the remaining text, spaces included, so "trigger levelEnd {"level": 1}" binds
            // "levelEnd" and the whole JSON.
            boolean last = true;
            for (int j = i + 1; j < types.length; j++) {
                last &= types[j] == Context.class;
            }
            // The added space makes the split give two elements even for one word: "rv " gives
            // "rv" and "".
            String[] word = last ? new String[]{rest, ""} : (rest + " ").split("\\s+", 2);
            rest = word[1].trim();
            Class<?> type = types[i];
            // Only String, int, float and boolean are parsed; any other type gives null and
            // rejects the method, while a word that is not a number throws NumberFormatException
            // out of call.
            args.add(type == String.class ? word[0] : type == int.class ? Integer.valueOf(word[0])
                    : type == float.class ? Float.valueOf(word[0]) : type == boolean.class ? Boolean.valueOf(word[0]) : null);
            if (args.get(args.size() - 1) == null) {
                return false;
            }
        }
        // Text left over means too many words for this method, so it is rejected.
        return rest.isEmpty();
    }

    /**
     * Prints each activity the SDK starts, and runs the main looper until a reply or a started
     * activity has come (for a call that awaits one) and a second passes with no more.
     */
    private static void runLooper(int before, boolean awaitReply) throws InterruptedException {
        // quietSince moves on each new message or started activity; the loop returns a second
        // after the last one.
        long quietSince = System.currentTimeMillis();
        // After 60 seconds the loop returns even if nothing came.
        long deadline = quietSince + 60_000;
        int seen = UnityPlayer.messages.size();
        boolean started = false;
        while (System.currentTimeMillis() < deadline) {
            // idleFor moves the looper clock on by 200 ms so delayed tasks run, and the sleep
            // gives background threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
            Intent intent;
            while ((intent = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity()) != null) {
                System.out.println("Android starts " + intent.getAction() + " " + intent.getDataString());
                started = true;
                quietSince = System.currentTimeMillis();
            }
            if (UnityPlayer.messages.size() != seen) {
                seen = UnityPlayer.messages.size();
                quietSince = System.currentTimeMillis();
            } else if ((!awaitReply || started || seen > before) && System.currentTimeMillis() - quietSince > 1000) {
                return;
            }
        }
    }

    private static String latestTriggerId() {
        // Searched from the newest message, so $id is the latest trigger's id; a reply without a
        // data map or without an id gives "".
        for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
            String message = UnityPlayer.messages.get(i);
            if (message.startsWith("BFRManager.onTriggerFinished ")) {
                Object data = JsonUtils.fromJson(message.substring(message.indexOf(' ') + 1)).get("data");
                Object id = data instanceof Map ? ((Map<?, ?>) data).get("id") : null;
                return id == null ? "" : id.toString();
            }
        }
        return "";
    }
}

package support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.ads.manager.AdsConfig;
import com.ads.manager.RuleManager;
import com.ads.manager.SdkBootstrap;
import com.base.channel.ChannelUtils;
import com.pririrel.sdk.BFRUnityPlugin;
import com.pririrel.stubserver.BfrStubServer;
import com.pririrel.utils.JsonUtils;
import com.unity3d.player.UnityPlayer;

import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs each test as a game does: BFRApplication from the manifest, a device with an ANDROID_ID, an
 * Activity as Unity's current activity, and the stub server on the port of the bfrUrl setting. Static SDK state is put back
 * to "not initialised" before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static final String ANDROID_ID = "a1b2c3d4e5f60718";
    protected BfrStubServer server;

    @Before
    public void startHost() throws Exception {
        SdkBootstrap.initialized = false;
        RuleManager.instance = new RuleManager();
        UnityPlayer.messages.clear();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, ANDROID_ID);
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        server = BfrStubServer.start(new URL(AdsConfig.getBfrUrl()).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (its clock too, so retry delays pass) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next Unity message to BFRManager.method, takes it off the list and parses it. */
    public static Map<String, Object> reply(String method) {
        String prefix = "BFRManager." + method + " ";
        String[] found = new String[1];
        await(() -> {
            synchronized (UnityPlayer.messages) {
                for (String message : UnityPlayer.messages) {
                    if (message.startsWith(prefix)) {
                        found[0] = message;
                        UnityPlayer.messages.remove(message);
                        return true;
                    }
                }
                return false;
            }
        });
        return JsonUtils.fromJson(found[0].substring(prefix.length()));
    }

    public static int code(Map<String, Object> reply) {
        return ((Number) reply.get("code")).intValue();
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> data(Map<String, Object> reply) {
        return (Map<String, Object>) reply.get("data");
    }

    /** BFRUnityPlugin.init against the stub server, expecting code 0. */
    protected void initSdk() {
        BFRUnityPlugin.init();
        assertEquals(0, code(reply("onInitFinished")));
    }

    /** The stub server's properties of this device's user. */
    protected Map<String, Object> serverUser() {
        return server.user(ChannelUtils.getPuid(RuntimeEnvironment.getApplication())).properties;
    }

    /** The client's user info, as getUserInfo gives it to the game. */
    protected static Map<String, Object> localUser() {
        return JsonUtils.fromJson(BFRUnityPlugin.getUserInfo());
    }

    /**
     * Waits until the client has taken in the reply to its last property update (it then frees the
     * update queue, which later tests of a class share).
     */
    protected static void awaitDataVer(long dataVer) {
        await(() -> Long.valueOf(dataVer).equals(localUser().get("dataVer")));
    }

    /** Triggers a game event and returns the reply. */
    protected static Map<String, Object> trigger(String event) {
        BFRUnityPlugin.trigger(event, "{\"level\":1}");
        return reply("onTriggerFinished");
    }
}

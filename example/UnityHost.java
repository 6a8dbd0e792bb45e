// The start: launches NPlayerActivity under Robolectric as Android does, then plays the game's part.
// It reads calls from the file named by -Dcalls, one a line, and calls each bridge's static method by
// name as Unity's AndroidJavaClass.CallStatic does; it prints what each returns, the screens started
// and every message sent back to Unity. Other lines do what Android or the user do on their own:
//   pause | resume | stop | restart | start | destroy    the activity's lifecycle
//   result ok key=value...  |  result cancel               answer the screen last started for a result
//   wait <ms>                                              let time pass (movies play on)
//   disconnect                                             the billing service drops the connection
// Run: mvn -q test -Dtest=UnityHost -Dcalls=example/calls.txt
import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.Signature;
import android.os.Looper;

import com.priradex.ane.NPlayerActivity;
import com.priradex.ane.fun.EventListener;
import com.priradex.priradex_googleplay_pay.GooglePlayPayAPI;

import host.FileImageDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileImageDecoder.class)
public class UnityHost {
    static final String[] BRIDGES = {"com.priradex.ane.NAPI", "com.pelroza.ump.Priradex_UMP",
            "com.priradex.priradex_googleplay.GooglePlayAPI", "com.priradex.priradex_googleplay_pay.GooglePlayPayAPI"};
    ActivityController<NPlayerActivity> controller;
    int heard;

    @Test
    public void run() throws Exception {
        // The device's media service knows every movie as a 3 s clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Android installs the game signed: the host gives it a certificate.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[]{new Signature("308201a2")};
        controller = Robolectric.buildActivity(NPlayerActivity.class).setup();
        controller.windowFocusChanged(true);
        System.out.println("started NPlayerActivity");
        report();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            List<String> words = new ArrayList<>();
            Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
            while (m.find()) {
                words.add(m.group(1) != null ? m.group(1) : m.group(2));
            }
            try {
                act(words);
            } catch (Exception e) {
                System.out.println("  threw " + (e.getCause() != null ? e.getCause() : e));
            }
            shadowOf(Looper.getMainLooper()).idle();
            report();
        }
    }

    void act(List<String> words) throws Exception {
        String word = words.get(0);
        ShadowActivity activity = shadowOf(controller.get());
        if (word.equals("result")) {
            ShadowActivity.IntentForResult screen = activity.getNextStartedActivityForResult();
            Intent data = new Intent();
            for (String pair : words.subList(2, words.size())) {
                data.putExtra(pair.split("=", 2)[0], pair.split("=", 2)[1]);
            }
            boolean ok = words.get(1).equals("ok");
            activity.receiveResult(screen.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, ok ? data : null);
        } else if (word.equals("wait")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(words.get(1))));
        } else if (word.equals("disconnect")) {
            ((ServiceConnection) GooglePlayPayAPI.billingClient).onServiceDisconnected(null);
        } else if (!word.contains(".")) {
            ActivityController.class.getMethod(word).invoke(controller);
        } else {
            call(word.substring(0, word.indexOf('.')), word.substring(word.indexOf('.') + 1), words.subList(1, words.size()));
        }
    }

    void call(String bridge, String name, List<String> args) throws Exception {
        for (String className : BRIDGES) {
            if (!className.endsWith("." + bridge)) {
                continue;
            }
            for (Method method : Class.forName(className).getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (!method.getName().equals(name) || types.length != args.size()) {
                    continue;
                }
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length && values != null; i++) {
                    values[i] = convert(types[i], args.get(i));
                    values = values[i] == null ? null : values;
                }
                if (values != null) {
                    Object result = method.invoke(null, values);
                    if (method.getReturnType() != void.class) {
                        System.out.println("  returned " + result);
                    }
                    return;
                }
            }
        }
        System.out.println("  no such call");
    }

    /** The argument as the parameter's type, or null for a type that the game can't pass. */
    static Object convert(Class<?> type, String arg) {
        if (type == String.class) {
            return arg;
        } else if (type == int.class) {
            return Integer.valueOf(arg);
        } else if (type == boolean.class) {
            return Boolean.valueOf(arg);
        } else if (type == String[].class) {
            return arg.split(",");
        } else if (type == byte[].class) {
            return arg.getBytes(StandardCharsets.UTF_8);
        } else if (type == EventListener.class) {
            // As Unity's AndroidJavaProxy: the game's listener, named by the argument.
            return Proxy.newProxyInstance(UnityHost.class.getClassLoader(), new Class<?>[]{type},
                    (proxy, method, a) -> {
                        System.out.println("  " + arg + " heard " + method.getName());
                        return null;
                    });
        }
        return null;
    }

    /** Prints the screens started and the messages sent to Unity since the last report. */
    void report() {
        Intent started;
        while ((started = shadowOf(controller.get()).getNextStartedActivity()) != null) {
            System.out.println("  started " + started);
        }
        List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("Unity");
        for (; heard < messages.size(); heard++) {
            System.out.println("  unity " + messages.get(heard).msg);
        }
    }
}

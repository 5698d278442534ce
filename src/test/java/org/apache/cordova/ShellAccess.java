package org.apache.cordova;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** Reaches the shell's web view and its plugins as the page's cordova.exec does. */
public class ShellAccess {

    public static CordovaWebView appView(CordovaActivity activity) {
        return activity.appView;
    }

    /** Runs a plugin's action with the page's arguments; the answers land in the returned context. */
    public static Answers exec(CordovaActivity activity, String service, String action, String rawArgs) throws Exception {
        Answers answers = new Answers(activity.appView);
        boolean known = activity.appView.getPluginManager().getPlugin(service).execute(action, new JSONArray(rawArgs), answers);
        if (!known) {
            answers.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
        }
        return answers;
    }

    /** Opens the bridge to the page, so that scripts the plugins send are kept for scripts(). */
    public static void openBridge(CordovaActivity activity) throws Exception {
        queue(activity).setBridgeMode(0);
    }

    /** The scripts sent to the page since the last call. */
    public static String scripts(CordovaActivity activity) throws Exception {
        String js = queue(activity).popAndEncodeAsJs();
        return js == null ? "" : js;
    }

    private static NativeToJsMessageQueue queue(CordovaActivity activity) throws Exception {
        java.lang.reflect.Field field = CordovaWebViewImpl.class.getDeclaredField("nativeToJsMessageQueue");
        field.setAccessible(true);
        return (NativeToJsMessageQueue) field.get(activity.appView);
    }

    /** A CallbackContext that keeps what the page would be sent. */
    public static class Answers extends CallbackContext {
        public final List<PluginResult> results = new ArrayList<PluginResult>();

        Answers(CordovaWebView webView) {
            super("test", webView);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            if (!isFinished()) {
                results.add(pluginResult);
            }
            super.sendPluginResult(pluginResult);
        }

        public PluginResult last() {
            return results.isEmpty() ? null : results.get(results.size() - 1);
        }
    }
}

// Stand-in for WebViewJavascriptBridge (not served). A page calls a registered handler with
// WVJB.call(name, json); callHandler hands data to the page's window.WVJBHandlers[name], and a
// handler's result reaches window.WVJBResult(name, result).
package wendu.webviewjavascriptbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class WVJBWebView extends WebView {

    public interface WVJBResponseCallback {
        void onResult(Object data);
    }

    public interface WVJBHandler {
        void handler(Object data, WVJBResponseCallback callback);
    }

    private final Map<String, WVJBHandler> handlers = new HashMap<>();

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "WVJB");
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, Object data) {
        evaluateJavascript(String.format("window.WVJBHandlers && WVJBHandlers['%1$s'] && WVJBHandlers['%1$s'](%2$s)",
                handlerName, toJs(data)), null);
    }

    private static String toJs(Object data) {
        return data instanceof String ? JSONObject.quote((String) data) : String.valueOf(data);
    }

    private class Bridge {
        @JavascriptInterface
        public void call(String handlerName, String data) {
            post(() -> {
                WVJBHandler handler = handlers.get(handlerName);
                if (handler == null) {
                    return;
                }
                Object value = data;
                try {
                    value = new JSONObject(data);
                } catch (JSONException | NullPointerException e) {
                    // not a JSON object: handed on as the page's text
                }
                handler.handler(value, result -> evaluateJavascript(String.format(
                        "window.WVJBResult && WVJBResult(%s, %s)", JSONObject.quote(handlerName), toJs(result)), null));
            });
        }
    }
}

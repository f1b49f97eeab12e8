// Test host part, as a device's web engine lays out its WebView: the platform's WebView hands its measure and its
// frame to the engine, and Robolectric's engine is a proxy that does nothing, so every WebView stayed 0x0 whatever
// its layout. Here it takes the size it is given, as the device's engine does unless the parent leaves it
// unbounded (a wrap_content WebView takes the room it may have, as a loaded page taller than that does), and its
// frame is set as on any View. The rest is Robolectric's ShadowWebView (loaded URLs, JS interfaces, evaluated
// scripts); a page draws nothing. Creates none of the app's classes.
package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.webkit.WebView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(WebView.class)
public class ShadowAppWebView extends ShadowWebView {
    @RealObject private WebView webView;

    @Implementation
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        reflector(WebViewLayout.class, webView).onMeasure(widthMeasureSpec, heightMeasureSpec);
        reflector(ViewLayout.class, webView).setMeasuredDimension(
            View.getDefaultSize(webView.getMinimumWidth(), widthMeasureSpec),
            View.getDefaultSize(webView.getMinimumHeight(), heightMeasureSpec));
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return reflector(ViewLayout.class, webView).setFrame(left, top, right, bottom);
    }

    @ForType(WebView.class)
    interface WebViewLayout {
        @Direct
        void onMeasure(int widthMeasureSpec, int heightMeasureSpec);
    }

    @ForType(View.class)
    interface ViewLayout {
        void setMeasuredDimension(int width, int height);

        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }
}

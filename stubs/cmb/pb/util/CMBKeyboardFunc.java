// Stand-in for the China Merchants Bank payment keyboard (cmb.pb): the keyboard is not there, so no
// URL is handled by it.
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {
    public CMBKeyboardFunc(Activity activity) {
    }

    public boolean HandleUrlCall(WebView webView, String url) {
        return false;
    }
}

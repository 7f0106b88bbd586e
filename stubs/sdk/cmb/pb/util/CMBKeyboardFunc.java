// Stand-in for the CMB (China Merchants Bank) net-pay keyboard SDK: the bank page calls the app through
// URLs on CMB's local pseudo-hosts (a host named cmb..., with no dot). There is no secure keyboard here, so such
// calls are taken (never loaded from the network) and do nothing; payment never completes.
package cmb.pb.util;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

public class CMBKeyboardFunc {

    public CMBKeyboardFunc(Activity activity) {
    }

    /** True when the URL was a call to the CMB keyboard and must not be loaded. */
    public boolean HandleUrlCall(WebView webView, String url) {
        if (url == null) return false;
        String host = Uri.parse(url).getHost();
        return host != null && host.startsWith("cmb") && host.indexOf('.') < 0;
    }
}

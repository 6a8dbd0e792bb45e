// Stand-in for an outside module (not served by any registry) that the activity starts first. The
// module itself is not here; starting it only writes to the log.
package uk.lgl;

import android.content.Context;
import android.util.Log;

public class MainActivity {

    public static void Start(Context context) {
        Log.i("Mod", "Start " + context.getPackageName());
    }
}

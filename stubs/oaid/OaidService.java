// Stand-in for the phone maker's identifier service, which these machines lack. As the service
// does, it gives one random anonymous id (OAID) per install and keeps it.
package oaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OaidService {

    public static String getOAID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("oaid", Context.MODE_PRIVATE);
        String oaid = preferences.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            preferences.edit().putString("oaid", oaid).apply();
        }
        return oaid;
    }
}

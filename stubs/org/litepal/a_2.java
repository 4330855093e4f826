// Stand-in for the LitePal database library's start-up call, under the shortened name the app
// calls. Nothing in the app uses LitePal's database, so there is nothing to set up.
package org.litepal;

import android.content.Context;

public class a_2 {

    /**
     * Start-up with the application; a no-op here.
     */
    public static void a(Context context) {
    }
}

// Stand-in for androidx AppCompatActivity: the app's screens use only the
// platform Activity's own members through it.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}

/*
 * Abstract AppCompat activity whose three static views are shared process-wide and read by
 * VideoPanel and HeadUpHelper.
 */
package app.ui2;

import android.widget.FrameLayout;
import android.widget.TextView;

public  abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity {
    public static FrameLayout topContainer;
    public static FrameLayout bottomContainer;
    public static TextView messageView;
}

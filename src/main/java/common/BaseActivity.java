package common;

import androidx.appcompat.app.AppCompatActivity;

/**
 * AppCompat base of the app's screens, so they can set a Toolbar as their action bar.
 */
public abstract class BaseActivity extends AppCompatActivity {
}

package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The one activity base of the app. Screens get the support action bar and fragment manager
 * from it.
 */
public class BaseActivity extends AppCompatActivity {
}

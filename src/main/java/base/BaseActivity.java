package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The one activity base of the app (also written as g.BaseActivity, g.b_2 and
 * appbase.BaseActivity). Screens get the support action bar and fragment manager from it.
 */
public class BaseActivity extends AppCompatActivity {
}

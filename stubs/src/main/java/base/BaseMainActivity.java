package base;

import android.app.Activity;

/**
 * Stand-in for the base activity of the maker's ads library, which can't be had: it shows no ad.
 */
public class BaseMainActivity extends Activity {

    public void initAdsService() {
    }
}

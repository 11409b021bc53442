// Stand-in for the fimageselector SDK (not served): only the members the app calls.
package me.olimsw.fimageselectorlibrary.ui;

import android.app.Activity;
import android.os.Bundle;

/** The picker UI is not here: finishes at once with RESULT_CANCELED. */
public class PhotoSelectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

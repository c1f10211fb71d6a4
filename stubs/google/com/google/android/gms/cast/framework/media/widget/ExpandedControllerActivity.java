// Stand-in for the Google Play services Cast framework (stubs/): called members only.
// A plain activity: no remote player's controls are drawn.
package com.google.android.gms.cast.framework.media.widget;

import androidx.appcompat.app.AppCompatActivity;

public class ExpandedControllerActivity extends AppCompatActivity {
}

// Stand-in for the DCloud uni-app host: the host's main activity (where the JS pages run).
package io.dcloud;

import android.app.Activity;

public class PandoraEntry extends Activity {
}

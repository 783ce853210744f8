/*
 * Runs on the executor thread once per tick and posts a CountdownUpdater to the UI thread, which
 * owns the views it changes.
 */
package unnamed;

import com.kh.reboot.view.MainActivity;

public final class CountdownTask implements Runnable {
    final MainActivity activity;

    public CountdownTask(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.runOnUiThread(new CountdownUpdater(this));
    }
}

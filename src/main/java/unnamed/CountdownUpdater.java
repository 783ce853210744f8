/*
 * Handles one countdown tick on the UI thread, either showing the next number or running the
 * stored command once the count reaches zero.
 */
package unnamed;

import android.widget.TextView;

import com.kh.reboot.R;
import com.kh.reboot.view.MainActivity;

final class CountdownUpdater implements Runnable {
    final CountdownTask task;

    CountdownUpdater(CountdownTask task) {
        this.task = task;
    }

    public final void run() {
        // A null executor means the countdown was reset after this tick was posted, so the tick is
        // dropped.
        if (MainActivity.getExecutor(task.activity) != null) {
            if (!task.activity.isFinishing() && MainActivity
                    .getRemainingSeconds(task.activity) > 0) {
                TextView textView = MainActivity.getCountdownText(task.activity);
                // The text gets the command label and the value before the decrement, so with 3
                // seconds left it shows 3 and leaves 2.
                textView.setText(task.activity.getString(R.string.countdown_action,
                        MainActivity.getCommandLabel(task.activity),
                        MainActivity.decrementRemaining(task.activity)));
            } else if (MainActivity.getRemainingSeconds(task.activity) <= 0) {
                // Reached at zero, even while finishing: the count stops, the progress bar shows
                // and the command runs.
                MainActivity.cancelCountdown(task.activity);
                MainActivity.showProgress(task.activity);
                // The command waits for su, so it runs off the UI thread and the progress is drawn.
                final AppPrefs prefs = AppPrefs.getInstance(MainActivity.getActivity(task.activity));
                new Thread(new Runnable() {
                    public void run() {
                        prefs.runCountdownCommand();
                    }
                }).start();
            } else {
                // Reached only when finishing with seconds left; the countdown stops without
                // running the command.
                MainActivity.cancelCountdown(task.activity);
            }
        }
    }
}

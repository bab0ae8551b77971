/*
 * Sets a seek bar back to 0 when run, with no effect if the bar is null; both kinds act alike.
 * AudioSeekBarListener posts it so the reset lands after the current change callback returns.
 */
package app.channel;

import android.widget.SeekBar;

public final class ProgressResetTask implements Runnable {
    public final int kind;
    public final SeekBar seekBar;

    public ProgressResetTask(SeekBar seekBar, int i) {
        this.kind = i;
        this.seekBar = seekBar;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        SeekBar seekBar = this.seekBar;
        switch (i) {
            case 0:
                if (seekBar != null) {
                    seekBar.setProgress(0);
                    break;
                }
                break;
            default:
                if (seekBar != null) {
                    seekBar.setProgress(0);
                    break;
                }
                break;
        }
    }
}

package app.channel;

import android.widget.SeekBar;

import app.setup.AudioPlayerView;

public final class AudioSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final AudioMessageViewHolder holder;

    public AudioSeekBarListener(AudioMessageViewHolder audioMessageViewHolder) {
        this.holder = audioMessageViewHolder;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        AudioMessageViewHolder audioMessageViewHolder = this.holder;
        // While the file is not on the device (idle or failed), every change is undone by posting a reset to 0.
        // post runs the reset later on the UI thread, after this callback returns.
        if (AudioMessageViewHolder.isIdleOrFailed(audioMessageViewHolder)) {
            ((AudioPlayerView) audioMessageViewHolder.rowView).post(new ProgressResetTask(seekBar, 0));
        } else if (i == 0 && !((AudioPlayerView) audioMessageViewHolder.rowView).getMediaPlayer().isPlaying()) {
            ((AudioPlayerView) audioMessageViewHolder.rowView).post(new ProgressResetTask(seekBar, 1));
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
        AudioMessageViewHolder audioMessageViewHolder = this.holder;
        // When playback is running, a drag first pauses it, sets isPrepared, and posts the
        // paused-state update.
        if (((AudioPlayerView) audioMessageViewHolder.rowView).getMediaPlayer().isPlaying()) {
            audioMessageViewHolder.isPrepared = true;
            AudioPlayerView audioPlayerView = (AudioPlayerView) audioMessageViewHolder.rowView;
            audioPlayerView.getMediaPlayer().pause();
            audioPlayerView.post(new AudioProgressUpdater(audioMessageViewHolder, 0));
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        AudioMessageViewHolder audioMessageViewHolder = this.holder;
        // Seeks only when the holder is neither idle nor failed. A null SeekBar seeks to 0.
        if (!AudioMessageViewHolder.isIdleOrFailed(audioMessageViewHolder)) {
            ((AudioPlayerView) audioMessageViewHolder.rowView).getMediaPlayer().seekTo(seekBar != null ? seekBar.getProgress() : 0);
        }
    }
}

/*
 * Sets an audio message row's player controls when run, chosen by kind: 0 shows the paused state,
 * 1 the playing state, 2 only rewinds the progress bar, and any other kind shows the stopped state
 * with the full length. Each step reads the holder's rowView as an AudioPlayerView.
 */
package app.channel;

import app.setup.AudioPlayerView;
import app.setup.ViewExtensions;

public final class AudioProgressUpdater implements Runnable {
    public final int kind;
    public final AudioMessageViewHolder holder;

    public AudioProgressUpdater(AudioMessageViewHolder audioMessageViewHolder, int i) {
        this.kind = i;
        this.holder = audioMessageViewHolder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((AudioPlayerView) this.holder.rowView).getAudioProgress().setProgress(((AudioPlayerView) this.holder.rowView).getMediaPlayer().getCurrentPosition());
                AudioPlayerView audioPlayerView = (AudioPlayerView) this.holder.rowView;
                audioPlayerView.getMessageData().setText(ViewExtensions.formatDuration(audioPlayerView.getMediaPlayer().getDuration() - audioPlayerView.getMediaPlayer().getCurrentPosition()));
                ((AudioPlayerView) this.holder.rowView).getPauseButton().setVisibility(8);
                ((AudioPlayerView) this.holder.rowView).getPlayButton().setVisibility(0);
                break;
            case 1:
                ((AudioPlayerView) this.holder.rowView).getPlayButton().setVisibility(8);
                ((AudioPlayerView) this.holder.rowView).getPauseButton().setVisibility(0);
                break;
            case 2:
                ((AudioPlayerView) this.holder.rowView).getAudioProgress().setProgress(0);
                break;
            default:
                AudioPlayerView audioPlayerView2 = (AudioPlayerView) this.holder.rowView;
                // Shows the whole duration rather than the time left, and the bar returns to 0.
                audioPlayerView2.getMessageData().setText(ViewExtensions.formatDuration(audioPlayerView2.getMediaPlayer().getDuration()));
                ((AudioPlayerView) this.holder.rowView).getPlayButton().setVisibility(0);
                ((AudioPlayerView) this.holder.rowView).getPauseButton().setVisibility(8);
                ((AudioPlayerView) this.holder.rowView).getAudioProgress().setProgress(0);
                break;
        }
    }
}

/*
 * Coroutine body that sets up the activity's MediaRecorder for a voice message and starts
 * recording into the given file. A failure to prepare or start shows a toast and resets the
 * recorder instead of propagating.
 */
package app.channel;

import android.media.MediaRecorder;

import com.quaranix.winside.engage.android.R;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KProperty;
import kotlinx.coroutines.CoroutineScope;

public final class StartRecordingCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChannelActivity activity;
    public final String voiceMessageFileName;

    public StartRecordingCoroutine(ChannelActivity channelActivity, String str, Continuation continuation) {
        super(2, continuation);
        this.activity = channelActivity;
        this.voiceMessageFileName = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StartRecordingCoroutine(this.activity, this.voiceMessageFileName, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        StartRecordingCoroutine startRecordingCoroutine = (StartRecordingCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        startRecordingCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        ChannelActivity channelActivity = this.activity;
        MediaRecorder mediaRecorder = channelActivity.getMediaRecorder();
        // Source 1 is MediaRecorder.AudioSource.MIC; MediaRecorder needs the source before the
        // output format, and both before the encoder and output file, or it throws
        // IllegalStateException.
        mediaRecorder.setAudioSource(1);
        // Format 2 is MPEG_4 and encoder 3 is AAC, recording mono at 44100 Hz and 96000 bits per
        // second.
        mediaRecorder.setOutputFormat(2);
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setAudioSamplingRate(44100);
        mediaRecorder.setAudioEncodingBitRate(96000);
        mediaRecorder.setAudioEncoder(3);
        channelActivity.getMediaRecorder().setOutputFile(this.voiceMessageFileName);
        // prepare must come before start; a file that cannot be opened makes prepare throw.
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception unused) {
            channelActivity.showToast(R.string.messaging_voice_message_start_recording_failed);
            // reset returns the recorder to its idle state so it can be set up again for the next
            // attempt.
            channelActivity.getMediaRecorder().reset();
        }
        return Unit.INSTANCE;
    }
}

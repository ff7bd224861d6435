/*
 * Feeds live microphone audio to the speech SDK as a pull stream: recording starts in the
 * constructor, read copies the next chunk of 16 kHz, 16-bit, mono PCM into the SDK's buffer, and
 * close releases the recorder.
 */
package dralador.number.basegpt.managers;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.microsoft.cognitiveservices.speech.audio.AudioStreamFormat;
import com.microsoft.cognitiveservices.speech.audio.PullAudioInputStreamCallback;

public class MicrophoneAudioStream extends PullAudioInputStreamCallback {
    private AudioRecord recorder;
    /**
     * Describes the same 16 kHz, 16-bit, mono PCM that startRecording configures on the recorder.
     */
    private final AudioStreamFormat format = AudioStreamFormat.getWaveFormatPCM(16000, (short) 16, (short) 1);

    public MicrophoneAudioStream() { // starts listening
        startRecording();
    }
    private void startRecording() {
        AudioFormat audioFormat = new AudioFormat.Builder()
                .setSampleRate(16000)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                .build();

        recorder = new AudioRecord.Builder()
                .setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION)
                .setAudioFormat(audioFormat)
                .build();
        recorder.startRecording();
    }

    @Override
    public void close() {
        // Once the recorder is null, read returns 0 instead of touching a released recorder.
        recorder.release();
        recorder = null;
    }

    @Override
    public int read(byte[] bytes) {
        if (recorder != null) {
            // Returns the number of bytes read, or a negative AudioRecord error code unchanged.
            long len = recorder.read(bytes, 0, bytes.length);
            return (int) len;
        } else {
            return 0;
        }
    }
}

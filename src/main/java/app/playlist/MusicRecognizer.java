/*
 * Runs one audio recognition session and reports the first match's title and artist to a listener.
 * start builds a RecognizerConfig for 8000 Hz mono audio in hum mode and releases any earlier
 * client through stop. It then initialises a new client and starts recognition, showing an "error"
 * toast if either step fails. The client calls back onResult, which stops the session and parses
 * the JSON reply. A status code of 0 with a non-empty metadata.music array yields the first
 * entry's title and first artist name; every other outcome reports two empty strings.
 */
package app.playlist;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.RecognizerLog;
import recognition.RecognitionResult;
import recognition.RecognizerCallback;
import recognition.RecognizerClient;
import recognition.RecognizerConfig;
import recognition.RecognizerMetadata;

public class MusicRecognizer implements RecognizerCallback
{
    /**
     * recognizing guards against starting a second session while one runs; resultHandled holds
     * whether init succeeded; stop clears both.
     */
    private boolean recognizing = false,
             started = false,
             resultHandled = false;

    private RecognizerConfig recognizerConfig = null;
    private RecognizerClient recognizerClient = null;
    /**
     * Milliseconds since the epoch at the moment startRecognition was called.
     */
    private long startTime = 0;

    public void start(final Context context,final RecognitionListener2 listener2) {

        recognizerConfig = new RecognizerConfig();
        this.listener = listener2;

        recognizerConfig.listener = this;
        recognizerConfig.context = context;

        recognizerConfig.host = "" + "identify-eu-west-1.acrcloud.com";
        recognizerConfig.accessKey = "" + "YOUR_ACCESS_KEY";
        recognizerConfig.accessSecret = "" + "YOUR_ACCESS_SECRET";
        recognizerConfig.secondaryHost = "" + "";
        recognizerConfig.secondaryAccessKey = "" + "";
        recognizerConfig.secondaryAccessSecret = "" + "";

        recognizerConfig.settings.sampleRate = 8000;
        recognizerConfig.settings.channels = 1;
        recognizerConfig.metadata = new RecognizerMetadata() {
            @Override
            public String getId() {
                return "";
            }

            @Override
            public String getName() {
                return null;
            }

            @Override
            public String getModel() {
                return null;
            }

            @Override
            public String getVersion() {
                return null;
            }
        };

        recognizerConfig.settings.humMode = true;


        // Releases any earlier client and resets the flags first; without this, recognizing could
        // still be true and the check below would skip starting the new session.
        stop();
        recognizerClient = new RecognizerClient();

        RecognizerLog.setEnabled(true);
        // A false result means the client rejected the config, so nothing is started.
        resultHandled = recognizerClient.init(recognizerConfig);
        if (resultHandled == false) {
            Toast.makeText(context, "error",Toast.LENGTH_SHORT).show();
        } else {
            if (recognizing == false) {
                recognizing = true;
                // If startRecognition fails, recognizing is reset so a later start can try again;
                // startTime is still recorded.
                if (recognizerClient != null && recognizerClient.startRecognition()) {
                } else {
                    recognizing = false;
                    Toast.makeText(context, "error",Toast.LENGTH_SHORT).show();
                }
                startTime = System.currentTimeMillis();

            }

        }

    }
    /**
     * Does nothing when there is no client; otherwise it releases the client and resets the flags
     * so start can begin afresh.
     */
    public void stop()
    {
        if(recognizerClient!=null)
        {
            recognizerClient.release();
            recognizerClient = null;
            resultHandled = false;
            recognizing = false;
        }

    }
    @Override
    public void onResult(RecognitionResult result) 
    {
        // The client is released before parsing, so the session ends whatever the reply contains.
        stop();
        Log.e("acrCloudResult",result.getResult());
        String resultJson = result.getResult();
if(this.listener!=null)
{
    try
    {
        JSONObject response = new JSONObject(resultJson);
        JSONObject status = response.getJSONObject("status");
        // Example:
        // {"status":{"code":0},"metadata":{"music":[{"title":"A","artists":[{"name":"B"}]}]}}
        // gives onRecognized("A","B"); a non-zero code falls through to two empty strings.
        int statusCode = status.getInt("code");
        if (statusCode == 0)
        {
            JSONObject metadata = response.getJSONObject("metadata");
            if (metadata.has("music"))
            {
                JSONArray musics = metadata.getJSONArray("music");
                if (musics.length() > 0) {
                    JSONObject temp = (JSONObject) musics.get(0);
                    String title = temp.getString("title");
                    // Only the first artist's name is used; a missing artists array throws
                    // JSONException and is treated as no match.
                    String artists = ((JSONObject) temp.getJSONArray("artists").get(0)).getString("name");
                    this.listener.onRecognized(title, artists);
                    return;
                }
            }

        }
    }
    catch (JSONException e) {
        e.printStackTrace();
    }
    // Reached on a non-zero status, no music key, an empty music array or a parse error.
    this.listener.onRecognized("","");

}
    }


    /**
     * Callback for the outcome; title and artist are both empty strings when nothing was
     * recognized.
     */
    public interface RecognitionListener2
    {
        void onRecognized(String title, String artist);
    }

    @Override
    public void onVolumeChanged(double v) {

    }

    RecognitionListener2 listener;

}

/*
 * Plays a features video and caches it in the app's external files directory. The remote URL comes
 * from Utils each time. The local file name is the text after its last '/'. playFeaturesVideo
 * posts a video action that uses the cached copy when it exists and the remote URI otherwise. It
 * also records that the video has been played. downloadVideo starts a background download only
 * when no cached file is there yet.
 */
package intents;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import app.assistant.Utils;
import dralador.number.AppUtils;
import dralador.number.basegpt.managers.AppLanguageManager;
import dralador.number.basegpt.managers.VoiceChatManager;
import dralador.number.basegpt.model.Actions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FeaturesVideoLoader {
   private Uri getLocalVideoUri(Context context) {
      // The char code 47 is '/', so ".../media/intro.mp4" gives "intro.mp4"; with no '/',
      // lastIndexOf returns -1 and the whole URL becomes the name.
      String fileName = Utils.getFeaturesVideoUrl(context).substring(Utils.getFeaturesVideoUrl(context).lastIndexOf(47) + 1);
      return Uri.fromFile(new File(context.getExternalFilesDir("app"), fileName));
   }

   public void playFeaturesVideo(Context context) {
      Uri videoUri = Uri.parse(Utils.getFeaturesVideoUrl(context));
      Uri localUri = isVideoDownloaded(context) ? this.getLocalVideoUri(context) : videoUri;
      String defaultText = AppLanguageManager.getInstance().getText("", "17");
      // The flag is read before it is saved as true, so only the first call passes true as the
      // third Video argument; every later call passes false.
      boolean isPlayed = AppUtils.getBoolean2(context, "isFeaturesVideoPlayed", false);
      Actions.Video videoAction = new Actions.Video(localUri, defaultText, !isPlayed, "17");
      VoiceChatManager.getInstance().postActionMessage(videoAction);
      AppUtils.saveBoolean(context, "isFeaturesVideoPlayed", true);
   }

   public void downloadVideo(Context context) {
      try {
         String remoteUrl = Utils.getFeaturesVideoUrl(context);
         String fileName = remoteUrl.substring(Utils.getFeaturesVideoUrl(context).lastIndexOf(47) + 1);
         File localFile = new File(context.getExternalFilesDir("app"), fileName);
         // This is the same existence check as isVideoDownloaded, so an already cached video is
         // never fetched again.
         if (localFile.exists()) {
            return;
         }
         // execute runs doInBackground off the main thread with the URL as the only argument.
         new FeaturesVideoLoader.VideoDownloadTask(context).execute(new String[]{Utils.getFeaturesVideoUrl(context)});
      } catch (Exception e) {
      }
   }

   public static boolean isVideoDownloaded(Context context) {
      String remoteUrl = Utils.getFeaturesVideoUrl(context);
      String fileName = remoteUrl.substring(Utils.getFeaturesVideoUrl(context).lastIndexOf(47) + 1);
      File localFile = new File(context.getExternalFilesDir("app"), fileName);
      return localFile.exists() ? true : false;
   }

   /**
    * Works out the target file once, at construction, from the URL as it is at that moment.
    */
   public class VideoDownloadTask extends AsyncTask {
      String fileName;
      private Context context;
      private File targetFile;
      public VideoDownloadTask(Context context) {
         String remoteUrl = Utils.getFeaturesVideoUrl(context);
         this.fileName = remoteUrl.substring(Utils.getFeaturesVideoUrl(context).lastIndexOf(47) + 1);
         this.context = context;
         this.targetFile = new File(this.context.getExternalFilesDir("app"), this.fileName);
      }

      /**
       * Streams the response into the target file in 4096-byte chunks. It returns null on success
       * and the exception text on failure.
       */
      protected String downloadInBackground(String... args) {
         InputStream inputStream = null;
         FileOutputStream fileOutputStream = null;
         HttpURLConnection urlConnection = null;
         try {
            urlConnection = (HttpURLConnection) new URL(args[0]).openConnection();
            urlConnection.connect();
            inputStream = urlConnection.getInputStream();
            fileOutputStream = new FileOutputStream(this.targetFile);
            byte[] buffer = new byte[4096];

            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
               fileOutputStream.write(buffer, 0, bytesRead);
            }
            return null;
         } catch (Exception e) {
            e.printStackTrace();
            // A file that was opened but not completed is deleted, so isVideoDownloaded never
            // reports a partial download as cached.
            if (fileOutputStream != null) {
               this.targetFile.delete();
            }
            return e.toString();
         } finally {
            // The streams close quietly, and the connection is still disconnected even if closing
            // fails.
            try {
               if (fileOutputStream != null) {
                  fileOutputStream.close();
               }
               if (inputStream != null) {
                  inputStream.close();
               }
            } catch (Exception e) {
            }
            if (urlConnection != null) {
               urlConnection.disconnect();
            }
         }
      }

      @Override
      protected Object doInBackground(Object[] args) {
         // execute received a String[] as its varargs array, so the cast holds and args[0] is the
         // URL.
         String[] fileInfo = (String[])args;
         return this.downloadInBackground(fileInfo);
      }
   }
}

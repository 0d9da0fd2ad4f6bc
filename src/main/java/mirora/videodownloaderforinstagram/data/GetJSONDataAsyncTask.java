/*
 * Fetches a URL over HTTP off the main thread and passes the result to DownloadFragment.
 * doInBackground reads the whole body line by line into one string and returns null on a malformed
 * URL or I/O failure. onPostExecute runs on the main thread: on success it extracts the embedded
 * shared-data JSON from the HTML, parses it into a PostEntry with DownloadFragment's Gson and
 * processes it; on null it hides the progress bar and processes an empty PostEntry with no
 * response.
 */
package mirora.videodownloaderforinstagram.data;

import android.os.AsyncTask;
import android.util.Log;

import mirora.videodownloaderforinstagram.activity.MainTabbedActivity;
import mirora.videodownloaderforinstagram.fragment.DownloadFragment;
import mirora.videodownloaderforinstagram.models.ins.PostEntry;
import mirora.videodownloaderforinstagram.utils.NetUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GetJSONDataAsyncTask extends AsyncTask<Void, String, String> {

    String url = "";

    public GetJSONDataAsyncTask(String url) {
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // A null result is how doInBackground signals failure.
        if (s!= null) {
            handlePostResponse(s, false);
        }
        else {
            DownloadFragment.hideProgressBar();
            DownloadFragment.processPostEntry(new PostEntry(), null, url, true);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection c = null;
        BufferedReader br = null;
        try {
            URL u = new URL(url);
            c = (HttpURLConnection) u.openConnection();

            c.connect();
            InputStream in = c.getInputStream();
            br = new BufferedReader(new InputStreamReader(in));
            StringBuffer result = new StringBuffer();
            String line = "";
            while((line = br.readLine()) != null ) {
                // readLine strips line terminators, so "\n" is added back after every line, the
                // last one included.
                result.append(line + "\n");
                Log.d("Response: ", "> " + line);
            }

            return result.toString();
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (c != null) {
                c.disconnect();
            }
            if (br != null) {
                try {
                    br.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private void handlePostResponse(String response, boolean isSharedData) {

        String responseData = "";
        if (isSharedData) {
            responseData = response;
        } else {
            // The only caller passes false, so the response is treated as HTML and the shared data
            // is pulled out of it.
            responseData = NetUtils.parseSharedDataFromHTML(response);
        }

        // An empty extraction means no post data was found, so a message is shown and no PostEntry
        // is processed.
        if (responseData.equals("")) {
            MainTabbedActivity.showSnackBarMessage("Maybe post removed or an error occured!");
            return;
        }

        Log.d("###", "shared Object is : " + responseData);

        PostEntry postEntry = DownloadFragment.gson.fromJson(responseData, PostEntry.class);

        // The raw HTML response is passed on together with the parsed entry and the requested URL.
        DownloadFragment.processPostEntry(postEntry, response, url, true);
    }

}

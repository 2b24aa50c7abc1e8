/*
 * Runs one HTTP request to the quiz server off the main thread and hands the decoded reply to a
 * callback. The constructor fixes an action name and a target Gson type, and execute() passes the
 * string parameters. doInBackground routes those parameters through prepareRequest to one builder
 * per action. Each builder sets JSON headers, a version=1 query parameter and, for server URLs, a
 * token authorization header. onPostExecute unwraps a JSON envelope with error, code and object
 * fields and converts the object to the target type before calling back. An instance serves a
 * single execute call, since AsyncTask allows only one.
 */
package fenmelia.anime_quiz_music_box;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class CallAPI extends AsyncTask<String, Long, String> {
    View mView;
    APICallbackInterface mCallback;
    String mAction;
    Type mType;
    /**
     * HTTP status, set by doInBackground on the background thread and read in onPostExecute only
     * when no body was read. It stays 0 if the request failed before a status arrived.
     */
    int mResponseCode;

    /**
     * Resolved once, when the class loads, so MusicApp must already have a context by then. Every
     * builder except the content one appends its path directly, so this URL must end with a slash.
     */
    final static String mServerUrl = MusicApp.getContext().getString(R.string.server_url);

    public CallAPI(String action, Type type, View view, APICallbackInterface callback) {
        mAction = action;
        mType = type;
        mView = view;
        mCallback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        // Stays null when the request throws, which tells onPostExecute to report only the status
        // code.
        String result = null;
        try {
            HttpRequest request = prepareRequest(params);

            // code() sends the request and waits for the status, then body() reads the reply text.
            mResponseCode = request.code();
            result = request.body();
        } catch (HttpRequest.HttpRequestException exception) {

        }

        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        // A body such as {"error":null,"code":200,"object":{...}} yields code 200 and an empty
        // message. The code that reaches the callback is the envelope's, not the HTTP status.
        if(result != null) {
            Gson gson = new Gson();
            JsonElement json = gson.fromJson(result, JsonElement.class);
            JsonObject jobject = json.getAsJsonObject();

            String error_message = "";
            // A JSON null error becomes the empty string rather than null.
            if(!jobject.get("error").isJsonNull()) {
                error_message = jobject.get("error").getAsString();
            }

            int response_code = jobject.get("code").getAsInt();
            // The object field is written back to text and parsed again into mType, for example a
            // TypeToken for a list of positions, so generic element types are kept.
            Object obj = gson.fromJson(jobject.get("object").toString(), mType);

            mCallback.onAPICallFinished(response_code, error_message, obj);
        }
        else {
            // If the request threw before code(), the callback gets 0. No case in the callers'
            // switch statements handles 0, so nothing is shown.
            mCallback.onAPICallFinished(mResponseCode, null, null);
        }
    }

    private HttpRequest prepareRequest(String... params) {
        HttpRequest request;
        // Each action selects one builder, and params must follow the order that builder indexes.
        // For example, answer expects the user path id, question id, answer id and response time.
        // An unknown action gives a null request.
        switch (mAction) {
            case "user": request = prepareUserRequest(params); break;
            case "name": request = prepareSetNameRequest(params); break;
            case "outstanding": request = prepareOutstandingRequest(params); break;
            case "question": request = prepareQuestionRequest(params); break;
            case "answer": request = prepareAnswerRequest(params); break;
            case "content": request = prepareContentRequest(params); break;
            case "firebase": request = prepareSetFirebaseTokenRequest(params); break;
            default: request = null; break;
        }
        return request;
    }

    private HttpRequest prepareUserRequest(String... params) {
        // GET users/<id>.json. The true flag has the library encode the URL, and the trailing pair
        // adds version=1 as a query parameter.
        HttpRequest request = HttpRequest.get(
                mServerUrl
                + "apps/" + MusicApp.getContext().getString(R.string.app_id)
                + "/users/" + params[0]
                + ".json"
                , true
                , "version"
                , "1")
                .accept("application/json")
                .authorization("Token token=\"" + getToken() +"\"")
                .contentType("application/json");
        return request;
    }

    private HttpRequest prepareContentRequest(String... params) {
        // Here params[0] is a full URL, not a server path, so .json is appended to it directly.
        HttpRequest request = HttpRequest.get(
                params[0] + ".json"
                , true
                , "version"
                , "1")
                .accept("application/json")
                .contentType("application/json");
        // Only a URL on the configured server gets the token, so content hosted elsewhere is
        // fetched without it.
        if (isServerUrl(params[0])) {
            request.authorization("Token token=\"" + getToken() +"\"");
        }
        return request;
    }

    private static boolean isServerUrl(String url) {
        Uri target = Uri.parse(url);
        Uri server = Uri.parse(mServerUrl);
        return target.getScheme() != null
                && target.getScheme().equalsIgnoreCase(server.getScheme())
                && target.getHost() != null
                && target.getHost().equalsIgnoreCase(server.getHost())
                && target.getPort() == server.getPort();
    }

    private HttpRequest prepareSetNameRequest(String... params) {
        JSONObject user = new JSONObject();
        try {
            // params[0] must be a decimal integer, because the NumberFormatException from parseInt
            // is outside the JSONException catch.
            user.put("app_id", Integer.parseInt(params[0]));
            user.put("device_id", params[1]);
            user.put("name", params[2]);
        } catch (JSONException e) {
        }

        // POSTs the three fields wrapped as {"user": {...}}.
        HttpRequest request = HttpRequest.post(
                mServerUrl
                + "apps/" + MusicApp.getContext().getString(R.string.app_id)
                + "/users.json"
                , true
                , "version"
                , "1")
                .accept("application/json")
                .authorization("Token token=\"" + getToken() +"\"")
                .contentType("application/json")
                .send("{\"user\": " + user.toString() + "}");
        return request;
    }

    private HttpRequest prepareSetFirebaseTokenRequest(String... params) {
        JSONObject firebase_token = new JSONObject();
        try {
            // Same three fields as the name request, with the third parameter stored under the
            // name key.
            firebase_token.put("app_id", Integer.parseInt(params[0]));
            firebase_token.put("device_id", params[1]);
            firebase_token.put("name", params[2]);
        } catch (JSONException e) {
        }

        // Wrapped under a token key and posted to tokens.json.
        HttpRequest request = HttpRequest.post(
                mServerUrl
                + "apps/" + MusicApp.getContext().getString(R.string.app_id)
                + "/tokens.json"
                , true
                , "version"
                , "1")
                .accept("application/json")
                .authorization("Token token=\"" + getToken() +"\"")
                .contentType("application/json")
                .send("{\"token\": " + firebase_token.toString() + "}");
        return request;
    }

    private HttpRequest prepareOutstandingRequest(String... params) {
        // Here params[0] is the device id, which forms the rankings path.
        HttpRequest request = HttpRequest.get(
                mServerUrl
                + "apps/" + MusicApp.getContext().getString(R.string.app_id)
                + "/rankings/" + params[0]
                + ".json"
                , true
                , "version"
                , "1")
                .accept("application/json")
                .authorization("Token token=\"" + getToken() +"\"")
                .contentType("application/json");
        return request;
    }

    private HttpRequest prepareQuestionRequest(String... params) {
        // GET questions/new.json under the given user id.
        HttpRequest request = HttpRequest.get(
                mServerUrl
                + "apps/" + MusicApp.getContext().getString(R.string.app_id)
                + "/users/" + params[0]
                + "/questions/new.json"
                , true
                , "version"
                , "1")
                .accept("application/json")
                .authorization("Token token=\"" + getToken() +"\"")
                .contentType("application/json");
        return request;
    }

    private HttpRequest prepareAnswerRequest(String... params) {
        // Answer id and response time go into a query string built by hand, and the version pair
        // is added to that same query.
        HttpRequest request = HttpRequest.put(
                mServerUrl
                + "apps/" + MusicApp.getContext().getString(R.string.app_id)
                + "/users/" + params[0]
                + "/questions/" + params[1]
                + ".json"
                + "?answer_id=" + params[2]
                + "&response_time=" + params[3]
                , true
                , "version"
                , "1")
                .accept("application/json")
                .authorization("Token token=\"" + getToken() +"\"")
                .contentType("application/json");
        return request;
    }

    private String getToken() {
        // The token is the app token followed by the part after the first slash of each of four ad
        // unit strings, in this fixed order. Each of those strings must contain a slash, or index
        // 1 throws.
        String result = MusicApp.getContext().getString(R.string.app_token);
        result += MusicApp.getContext().getString(R.string.ad_banner_menu).split("/")[1];
        result += MusicApp.getContext().getString(R.string.ad_banner_hit).split("/")[1];
        result += MusicApp.getContext().getString(R.string.ad_banner_question).split("/")[1];
        result += MusicApp.getContext().getString(R.string.ad_banner_outstanding).split("/")[1];

        return result;
    }
}

/*
 * Callback that CallAPI invokes on the UI thread once a request completes.
 */
package fenmelia.anime_quiz_music_box;

public interface APICallbackInterface {
    void onAPICallFinished(int code, String error_message, Object object_returned);
}

package fenmelia.anime_quiz_music_box;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Shows a message in a dialog on the view's screen, under its title when there is one.
 */
public class MessageError {

    /**
     * Constructing one shows the dialog at once; the object holds nothing afterwards.
     */
    public MessageError(String title, String message, View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, null);
        // A null or empty title gives a dialog with the message alone.
        if(title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        builder.show();
    }
}

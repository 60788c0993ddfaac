package me.welretor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import me.welretor.model.User;

/**
 * Shows a user in a circle: the initials of their name on the circle that the layout gives as
 * background
 */
public class CircularPersonView extends TextView {

    public CircularPersonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param size size variant of the view; this plain form has one
     * @param source the screen that shows the view
     */
    public void setUserData(User user, int size, String source) {
        StringBuilder initials = new StringBuilder();
        // One letter per space-separated word. Runs of spaces leave empty pieces, which are
        // skipped so charAt cannot throw. A two-word name gives two initials, and a blank name
        // gives empty text
        for (String name : user.getName().split(" ")) {
            if (!name.isEmpty()) {
                initials.append(name.charAt(0));
            }
        }
        setText(initials.toString().toUpperCase());
    }
}

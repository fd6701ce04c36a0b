package com.milelia.radugaskidok;

import android.app.Activity;
import android.widget.ListView;

import com.milelia.radugaskidok.models.ContentModel;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the screen tests of the contents part (main screen, company pages and their forms). */
public abstract class ContentScreens extends Screens {
    /** Sends the form, and answers the message of the modal it shows once the sending is done. */
    protected String send(Activity form) {
        tap(form, "Отправить");
        settle(form);
        return modal(form);
    }

    /** The names of a list of contents. */
    protected static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (Object item : items(list))
            names.add(((ContentModel) item).contentName);
        return names;
    }
}

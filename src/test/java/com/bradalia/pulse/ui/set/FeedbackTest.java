package com.bradalia.pulse.ui.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bradalia.pulse.R;
import com.bradalia.pulse.server.StandInServer;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J29 Feedback: the form goes to the feedback server and the result dialog follows its answer. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void feedbackIsSentAndAnswered() throws Exception {
        // About is the way to feedback
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.item_suggestion).performClick();
        SuggestionActivity activity = Robolectric.buildActivity(SuggestionActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        // the help pane shows the common problems
        ViewGroup help = (ViewGroup) activity.findViewById(R.id.ll_help_list);
        assertEquals(activity.getResources().getStringArray(R.array.help_questions).length, help.getChildCount());

        // no text: the warning shows and nothing is sent
        View send = activity.findViewById(R.id.button2);
        send.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_empty).getVisibility());
        assertTrue(server.received().isEmpty());

        activity.findViewById(R.id.radio_app_suggestion).performClick();
        ((EditText) activity.findViewById(R.id.suggest_editext)).setText("Show the week's steps");
        ((EditText) activity.findViewById(R.id.contact_edit)).setText("me@mail.example");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.content_empty).getVisibility());
        send.performClick();
        assertEquals(activity.getString(R.string.feedback_sent), resultText());
        assertEquals(Collections.singletonList("2|Show the week's steps|me@mail.example|0"), server.feedback);

        // the server refuses: the dialog says so
        server.takingFeedback = false;
        send.performClick();
        assertEquals(activity.getString(R.string.suggest_text), resultText());
        assertEquals(2, server.received().size());

        // the server can't be reached: the waiting dialog closes and the dialog says so
        server.close();
        send.performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.suggest_text), resultText());
        assertFalse(waiting.isShowing());

        // the screen is closed before the result shows: no dialog comes up on it
        send.performClick();
        waiting = ShadowDialog.getLatestDialog();
        while (waiting.isShowing()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        activity.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertSame(waiting, ShadowDialog.getLatestDialog());
    }

    /** Waits (at most 10 s) for the result dialog and gives its first text. */
    private static String resultText() throws InterruptedException {
        Dialog first = ShadowDialog.getLatestDialog();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != first && dialog != null && dialog.findViewById(R.id.suggest_text) != null) {
                return ((TextView) dialog.findViewById(R.id.suggest_text)).getText().toString();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no result dialog");
    }
}

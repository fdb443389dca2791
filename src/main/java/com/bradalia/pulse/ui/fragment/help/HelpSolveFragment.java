/*
 * Builds the help list by inflating one item_help row for each entry of help_questions, filling it
 * with that question and the answer at the same index, and appending it to the LinearLayout. The
 * two arrays must stay in step: an answers array shorter than questions throws
 * ArrayIndexOutOfBoundsException, and extra answers are ignored.
 */
package com.bradalia.pulse.ui.fragment.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradalia.pulse.R;

/**
 * The help pane under the feedback form: common problems, each with its answer.
 */
public class HelpSolveFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_help_solve, container, false);
        LinearLayout list = (LinearLayout) root.findViewById(R.id.ll_help_list);
        String[] questions = getResources().getStringArray(R.array.help_questions);
        String[] answers = getResources().getStringArray(R.array.help_answers);
        for (int i = 0; i < questions.length; i++) {
            // Inflated against the list so its layout params apply, but not attached, because
            // addView attaches it below.
            View item = inflater.inflate(R.layout.item_help, list, false);
            ((TextView) item.findViewById(R.id.tv_help_question)).setText(questions[i]);
            ((TextView) item.findViewById(R.id.tv_help_answer)).setText(answers[i]);
            list.addView(item);
        }
        return root;
    }
}

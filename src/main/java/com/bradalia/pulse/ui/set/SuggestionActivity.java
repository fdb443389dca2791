/*
 * Feedback screen: the user picks a category, types a message and an optional contact, and post()
 * sends them to a fixed URL as a form POST, while a HelpSolveFragment fills help_content. The
 * radio group keeps type at "1", "2" or "3". post() reads both text fields, shows a waiting dialog
 * and enqueues the request. The callbacks dismiss that dialog and, after 1000 ms on the
 * main-thread handler, show item_comment2 either as a success or, through showFailed, as a
 * failure; a response that parses to null shows nothing.
 */
package com.bradalia.pulse.ui.set;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.bean.SuggestionBean;
import com.bradalia.pulse.ui.fragment.help.HelpSolveFragment;
import com.google.gson.Gson;
import com.het.comres.view.layout.ItemLinearLayout;
import com.het.comres.widget.CommonTopBar;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SuggestionActivity extends BaseActivity {
    @InjectView(R.id.common_top_bar)
    CommonTopBar commonTopBar;
    @InjectView(R.id.radio_Bracelet)
    RadioButton radioBracelet;
    @InjectView(R.id.radio_app_suggestion)
    RadioButton radioAppSuggestion;
    @InjectView(R.id.radio_app_error)
    RadioButton radioAppError;
    @InjectView(R.id.button2)
    Button button2;
    @InjectView(R.id.button2)
    Button butpost;
    @InjectView(R.id.radio_group)
    RadioGroup radioGroup;
    @InjectView(R.id.suggest_editext)
    EditText suggestEditext;
    @InjectView(R.id.content_empty)
    TextView contentEmpty;
    @InjectView(R.id.contact_edit)
    EditText contactEdit;
    ItemLinearLayout problem2;
    /**
     * Question type sent as qustiontype. It is "1" by default, matching radioBracelet being
     * checked in onCreate, and the radio group listener keeps it in step after that.
     */
    private String type = "1";
    private String content;
    private String contact;
    /**
     * Sent as sid; nothing in this class changes it from "0".
     */
    private String sid = "0";
    FrameLayout mFragment;
    private HelpSolveFragment mHelpSolveFragment;
    /**
     * builder and dialog hold the waiting dialog from the latest post(); the network callbacks
     * dismiss whatever this field holds when they run.
     */
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    /**
     * Created when the activity is constructed on the main thread, so runnables posted from the
     * network callbacks run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Shows item_comment2 with its two texts replaced by suggest_text and suggest_text2.
     */
    private Runnable showFailed = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return; // the screen was closed meanwhile: no window to show it on
            }
            // Used for network failures, read or parse errors, and a false server result; a fresh
            // dialog is built on each run.
            AlertDialog.Builder builder1 = new AlertDialog.Builder(SuggestionActivity.this);
            View view = getLayoutInflater().inflate(R.layout.item_comment2, null);
            TextView text1 = (TextView) view.findViewById(R.id.suggest_text);
            TextView text2 = (TextView) view.findViewById(R.id.suggest_text2);
            text1.setText(R.string.suggest_text);
            text2.setText(R.string.suggest_text2);
            builder1.setView(view);
            builder1.create().show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        // Must follow setContentView, because each required lookup searches the layout just set;
        // every field used below depends on it.
        ButterKnife.inject(this);
        mFragment = (FrameLayout) findViewById(R.id.help_content);

        initFragment();
        butpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });
        // Checked before the listener is attached, so no change event fires for it; type already
        // holds "1" to match.
        radioBracelet.setChecked(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Three separate checks: an id that matches none of the buttons leaves type
                // unchanged.
                if (checkedId == radioBracelet.getId()) {
                    type = "1";
                }
                if (checkedId == radioAppSuggestion.getId()) {
                    type = "2";
                }
                if (checkedId == radioAppError.getId()) {
                    type = "3";
                }
            }
        });

        suggestEditext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                Log.i("test", "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Log.i("test", "onTextChanged");
                // Any edit hides the empty-content warning; post() shows it again if the content
                // is still empty.
                contentEmpty.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.i("test", "afterTextChanged");
            }
        });
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        commonTopBar.setUpNavigateMode();
        commonTopBar.setTitle(R.string.suggestion);
    }

    /**
     * Each call puts a new HelpSolveFragment into help_content, replacing any fragment already
     * there. commitAllowingStateLoss commits even after state has been saved, at the risk of the
     * change being lost on restore.
     */
    private void initFragment() {
        mHelpSolveFragment = new HelpSolveFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.help_content, mHelpSolveFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Empty content only shows the warning and sends nothing. TextUtils.isEmpty checks length
     * alone, so content made only of spaces is sent. Contact may be empty.
     */
    public void post() {
        content = suggestEditext.getText().toString();
        contact = contactEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            contentEmpty.setVisibility(View.VISIBLE);
        } else {
            Log.i("suggest", "type:" + type + " content:" + content + " contact:" + contact + " sid:" + sid);
            // The item_comment dialog stays up while the request runs; onResponse or onFailure
            // dismisses it.
            View waitingView = getLayoutInflater().inflate(R.layout.item_comment, null);
            builder = new AlertDialog.Builder(this);
            builder.setView(waitingView);
            dialog = builder.create();
            dialog.show();
            // A new client is made for each post. enqueue runs the request on OkHttp's own
            // threads, so post() returns at once.
            OkHttpClient okHttpClient = new OkHttpClient();
            // The four form field names, qustiontype, content, contacttype and sid, are sent as
            // written, with the values read above.
            RequestBody formBody = new FormBody.Builder()
                    .add("qustiontype", type)
                    .add("content", content)
                    .add("contacttype", contact)
                    .add("sid", sid)
                    .build();

            Request request = new Request.Builder()
                    .url("https://www.suggest-service.example/app.php/Suggest/addsuggest")
                    .post(formBody)
                    .build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("suggest", String.valueOf(e.getMessage()));
                    dialog.dismiss();
                    // A failure shows the failure dialog 1000 ms later through the main-thread
                    // handler.
                    handler.postDelayed(showFailed, 1000);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    dialog.dismiss();
                    Gson gson = new Gson();

                    try {
                        // A null parse result shows nothing. A read or parse error falls to the
                        // catch block, which shows the failure texts after 1000 ms.
                        final SuggestionBean suggestionBean = gson.fromJson(response.body().string(), SuggestionBean.class);
                        if (suggestionBean != null) {
                            Log.i("suggest", suggestionBean.toString());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips the dialog if the screen closed during the delay.
                                    if (isFinishing()) {
                                        return;
                                    }
                                    // A true result shows item_comment2 with the layout's own
                                    // texts. false goes to showFailed, which shows the same layout
                                    // with suggest_text and suggest_text2 set.
                                    if (suggestionBean.isBool()) {
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(SuggestionActivity.this);
                                        View view = getLayoutInflater().inflate(R.layout.item_comment2, null);

                                        builder1.setView(view);
                                        builder1.create().show();
                                    } else {
                                        showFailed.run();
                                    }
                                }
                            }, 1000);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.postDelayed(showFailed, 1000);
                    }

                }
            });
        }
    }
}

/*
 * Binds SuggestionActivity's ten view fields to nine layout ids in inject and nulls all ten in
 * reset. No listeners are attached here, so the activity sets its own.
 */
package com.bradalia.pulse.ui.set;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.het.comres.widget.CommonTopBar;

public class SuggestionActivity$$ViewInjector {
  /**
   * Each lookup is required, so the activity's layout must be set and must contain all nine ids
   * before this runs.
   */
  public static void inject(ButterKnife.Finder finder, final com.bradalia.pulse.ui.set.SuggestionActivity target, Object source) {
    target.commonTopBar = (CommonTopBar) finder.findRequiredView(source, R.id.common_top_bar, "field 'commonTopBar'");
    target.radioBracelet = (RadioButton) finder.findRequiredView(source, R.id.radio_Bracelet, "field 'radioBracelet'");
    target.radioAppSuggestion = (RadioButton) finder.findRequiredView(source, R.id.radio_app_suggestion, "field 'radioAppSuggestion'");
    target.radioAppError = (RadioButton) finder.findRequiredView(source, R.id.radio_app_error, "field 'radioAppError'");
    View view;
    // button2 and butpost both receive this one Button, so a listener set through either field
    // acts on the same view.
    view = finder.findRequiredView(source, R.id.button2, "field 'button2' and field 'butpost'");
    target.button2 = (Button) view;
    target.butpost = (Button) view;
    target.radioGroup = (RadioGroup) finder.findRequiredView(source, R.id.radio_group, "field 'radioGroup'");
    target.suggestEditext = (EditText) finder.findRequiredView(source, R.id.suggest_editext, "field 'suggestEditext'");
    target.contentEmpty = (TextView) finder.findRequiredView(source, R.id.content_empty, "field 'contentEmpty'");
    target.contactEdit = (EditText) finder.findRequiredView(source, R.id.contact_edit, "field 'contactEdit'");
  }

  public static void reset(com.bradalia.pulse.ui.set.SuggestionActivity target) {
    target.commonTopBar = null;
    target.radioBracelet = null;
    target.radioAppSuggestion = null;
    target.radioAppError = null;
    target.button2 = null;
    target.butpost = null;
    target.radioGroup = null;
    target.suggestEditext = null;
    target.contentEmpty = null;
    target.contactEdit = null;
  }
}

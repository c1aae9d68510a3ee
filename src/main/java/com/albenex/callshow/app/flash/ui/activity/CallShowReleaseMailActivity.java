/*
 * Shows a submission screen inside BaseActivity's frame. The user must tick a terms-of-service
 * checkbox, whose label links to the terms page, before the upgrade button opens an email draft
 * through ShareHelper. getLayoutId supplies the content layout, so initViews can find the checkbox
 * and button, set the title and back action, and build the linked label. The checkbox listener
 * keeps the button enabled only while the box is ticked, and onClick also refuses to send while it
 * is unticked.
 */
package com.albenex.callshow.app.flash.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.callshow.CallShowUrls;
import app.callshow.UiUtils;
import app.callshow.ShareHelper;
import app.callshow.CommonToast;

import com.albenex.callshow.R;

public class CallShowReleaseMailActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox checkBox;
    private Button upgradeButton;

    @Override
    protected int getLayoutId() {
        // This non-zero id makes BaseActivity inflate the layout into its content area before
        // initViews runs.
        return R.layout.call_show_release_mail_activity;
    }

    @Override
    protected void initViews() {
        checkBox = findViewById(R.id.tv_check);
        upgradeButton = findViewById(R.id.btn_upgrade);
        upgradeButton.setOnClickListener(this);
        titleBar.setTitle(R.string.share_your_creativity);
        this.titleBar.setOnBackClickListener(view -> this.onBackClicked(view));
        setupAgreementText();
        // setCompoundDrawables draws with the bounds as given, so bounds are set first: a 14dp
        // square, for example 42px at a density of 3.
        Drawable drawable = getResources().getDrawable(R.drawable.selector_checkbox_state);
        int dpToPx = UiUtils.dpToPx(this, 14.0F);
        drawable.setBounds(0, 0, dpToPx, dpToPx);
        checkBox.setCompoundDrawables(drawable, null, null, null);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> this.onAgreementChecked(buttonView, isChecked));
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onAgreementChecked(CompoundButton buttonView, boolean isChecked) {
        // Reads the checkbox itself rather than isChecked; inside this listener both carry the
        // same state.
        upgradeButton.setEnabled(checkBox.isChecked());
    }

    private void setupAgreementText() {
        String userAgreement = getString(R.string.terms_of_service);
        String summaryText = getString(R.string.have_read_and_accepted, userAgreement);
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(summaryText);
        // The span covers the first occurrence of the terms phrase in the formatted sentence, so
        // that sentence must contain the phrase; a -1 start would make setSpan throw.
        int agreementStart = summaryText.indexOf(userAgreement);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.family_color));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                ShareHelper.openWebPage(CallShowReleaseMailActivity.this, CallShowUrls.getTermsOfServiceUrl());
            }
        };
        spannableBuilder.setSpan(clickableSpan, agreementStart, agreementStart + userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        checkBox.setText(spannableBuilder);
        // The transparent highlight hides the pressed-link background, and LinkMovementMethod is
        // what lets the span receive clicks inside the checkbox label.
        checkBox.setHighlightColor(Color.TRANSPARENT);
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_upgrade) {
            // 使用协议
            if (!checkBox.isChecked()) {
                CommonToast.showToast(this, getString(R.string.user_not_accept_agreement_tip));
                return;
            }
            // The recipient is empty; the subject is the screen title string and the body is a
            // fixed description string.
            ShareHelper.sendEmail(this, "", getString(R.string.share_your_creativity), getString(R.string.call_show_release_mail_desc));
        }
    }
}

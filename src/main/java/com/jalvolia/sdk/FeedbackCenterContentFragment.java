/*
 * Builds the center content of a guidance screen, in one of two forms: a header with a message, or
 * a "ready" screen with its own header and subtext laid over an oval. onCreateView inflates the
 * layout and applies fonts, colors, letter spacing and text sizes from the SDK customization.
 * Sizes are scaled by the screen's aspect ratio and width. For the ready form it registers this
 * fragment as a global layout listener, so onGlobalLayout can compare the measured text positions
 * with the oval bounds passed to newInstance and then add backgrounds, margins and bottom padding.
 * run() forwards subtext taps to the hosting session activity.
 */
package com.jalvolia.sdk;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Acts as its own layout listener (first ready-screen layout pass) and its own click runnable
 * (ready subtext), so both callbacks share the views and drawables set up in onCreateView.
 */
public final class FeedbackCenterContentFragment extends android.app.Fragment implements ViewTreeObserver.OnGlobalLayoutListener, Runnable {
    private RelativeLayout readyScreenContent;
    private TextView messageText2;
    private TextView feedbackIconsHeader;
    /**
     * Read from the arguments in onCreateView and picks which header view gets the header text and
     * whether the ready content is shown.
     */
    private ScreenType screenType;
    protected TextView preEnrollHeader;
    protected ImageView zoomDialogImage;
    protected RelativeLayout zoomIconLayout;
    protected TextView readyScreenHeader;
    protected ClickableTextView readyScreenSubtext;
    protected TextView messageText1;
    /**
     * Built only on the READY_OVAL path and attached in onGlobalLayout, so it stays null for
     * GENERIC screens.
     */
    protected GradientDrawable readyHeaderBackground;
    protected GradientDrawable readySubtextBackground;

    /**
     * Set on the first onGlobalLayout call, so margins and padding are applied once even if the
     * callback fires again before removal takes effect.
     */
    private boolean layoutDone = false;
    /**
     * The inflated root, kept so onGlobalLayout can replace the provisional bottom padding set
     * here.
     */
    private View contentView;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is read below without a null check, so the fragment must come from
        // newInstance or otherwise carry the same argument keys.
        View view = inflater.inflate(R.layout.jalvolia_fragment_pre_enroll_center_content, container, false);

        zoomIconLayout = view.findViewById(R.id.zoomIconLayout);
        zoomDialogImage = view.findViewById(R.id.zoomDialogImage);
        preEnrollHeader = view.findViewById(R.id.preEnrollHeader);
        ThemeUtils.applyTextStyle(preEnrollHeader);
        preEnrollHeader.setTypeface(FontHolder.headerFont);
        feedbackIconsHeader = view.findViewById(R.id.feedbackIconsHeader);
        ThemeUtils.applyTextStyle(feedbackIconsHeader);
        feedbackIconsHeader.setTypeface(FontHolder.headerFont);
        messageText1 = view.findViewById(R.id.zoomDialogText1);
        messageText2 = view.findViewById(R.id.zoomDialogText2);
        messageText1.setTypeface(FontHolder.subtextFont);
        messageText2.setTypeface(FontHolder.subtextFont);
        ThemeUtils.applyTextStyle(messageText1);
        ThemeUtils.applyTextStyle(messageText2);


        ///
        /// Readyness Check Screen
        ///
        this.readyScreenContent = view.findViewById(R.id.readyScreenContent);
        this.readyScreenHeader = view.findViewById(R.id.readyScreenHeader);
        this.readyScreenSubtext = view.findViewById(R.id.readyScreenSubtext);

        // Inherit Fonts on the Readyness Screen
        readyScreenHeader.setTypeface(JalvoLiaSDK.currentCustomization.guidanceCustomization.readyScreenHeaderFont != null ? JalvoLiaSDK.currentCustomization.guidanceCustomization.readyScreenHeaderFont : JalvoLiaSDK.currentCustomization.guidanceCustomization.headerFont);
        readyScreenSubtext.setTypeface(JalvoLiaSDK.currentCustomization.guidanceCustomization.readyScreenSubtextFont != null ? JalvoLiaSDK.currentCustomization.guidanceCustomization.readyScreenSubtextFont : JalvoLiaSDK.currentCustomization.guidanceCustomization.subtextFont);

        // Inherit Colors on the Readyness Screen
        readyScreenHeader.setTextColor(ThemeUtils.getHeaderTextColor(this.getActivity()));
        readyScreenSubtext.setTextColor(ThemeUtils.getSubtextTextColor(this.getActivity()));
        // Inherit Letter Character Spacing


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            preEnrollHeader.setLetterSpacing(JalvoLiaSDK.currentCustomization.guidanceCustomization.headerTextSpacing);
            feedbackIconsHeader.setLetterSpacing(JalvoLiaSDK.currentCustomization.guidanceCustomization.headerTextSpacing);
            // -1 marks an unset ready-screen spacing; for example a value of -1 uses
            // headerTextSpacing, while 0.05 is applied as given.
            readyScreenHeader.setLetterSpacing(JalvoLiaSDK.currentCustomization.guidanceCustomization.readyScreenHeaderTextSpacing != -1 ? JalvoLiaSDK.currentCustomization.guidanceCustomization.readyScreenHeaderTextSpacing : JalvoLiaSDK.currentCustomization.guidanceCustomization.headerTextSpacing);
            readyScreenSubtext.setLetterSpacing(JalvoLiaSDK.currentCustomization.guidanceCustomization.readyScreenSubtextTextSpacing != -1 ? JalvoLiaSDK.currentCustomization.guidanceCustomization.readyScreenSubtextTextSpacing : JalvoLiaSDK.currentCustomization.guidanceCustomization.subtextTextSpacing);
            messageText1.setLetterSpacing(JalvoLiaSDK.currentCustomization.guidanceCustomization.subtextTextSpacing);
            messageText2.setLetterSpacing(JalvoLiaSDK.currentCustomization.guidanceCustomization.subtextTextSpacing);
        }

        screenType = (ScreenType)getArguments().get("screenType");
        // Any type other than GENERIC, including READY_OVAL, puts the header text into
        // feedbackIconsHeader.
        TextView view_to_set = screenType == ScreenType.GENERIC ? preEnrollHeader : feedbackIconsHeader;
        InstructionUtils.setLocalizedText(view_to_set, getArguments().getInt("header"));

        if(screenType == ScreenType.GENERIC) {
            InstructionUtils.setLocalizedText(messageText1, getArguments().getInt("message"));

        }
        else if(screenType == ScreenType.READY_OVAL) {
            this.readyScreenContent.setVisibility(View.VISIBLE);

            // An empty customized string falls back to the localized default ready header; the
            // subtext does the same below.
            ThemeUtils.setAttributedText(this.readyScreenHeader, JalvoLiaSDK.currentCustomization.guidanceCustomization.readyScreenHeaderAttributedString.isEmpty() ? InstructionUtils.getLocalizedString(R.string.JalvoLia_instructions_header_ready) : JalvoLiaSDK.currentCustomization.guidanceCustomization.readyScreenHeaderAttributedString);
            ThemeUtils.setAttributedText(this.readyScreenSubtext, JalvoLiaSDK.currentCustomization.guidanceCustomization.readyScreenSubtextAttributedString.isEmpty() ? InstructionUtils.getLocalizedString(R.string.JalvoLia_instructions_message_ready) : JalvoLiaSDK.currentCustomization.guidanceCustomization.readyScreenSubtextAttributedString);

            // mutate() gives this fragment its own drawable state, so the corner radius and color
            // set here don't change other users of the same resource.
            this.readyHeaderBackground = (GradientDrawable)getResources().getDrawable(R.drawable.jalvolia_ready_header_background).mutate();
            this.readyHeaderBackground.setCornerRadius(DensityUtils.dpToPx(ThemeUtils.getCornerRadius()) * ThemeUtils.getScaleFactor());
            // The color comes from the alternate customization when it is active, while fonts and
            // sizes in this method always come from currentCustomization.
            ThemeUtils.applyBackgroundColor(this.getActivity(), this.readyHeaderBackground, (JalvoLiaSDK.isAlternateCustomizationActive() ? JalvoLiaSDK.alternateCustomization : JalvoLiaSDK.currentCustomization).guidanceCustomization.readyScreenTextBackgroundColor);

            this.readySubtextBackground = (GradientDrawable)getResources().getDrawable(R.drawable.jalvolia_ready_subtext_background).mutate();
            this.readySubtextBackground.setCornerRadius(DensityUtils.dpToPx(ThemeUtils.getCornerRadius()) * ThemeUtils.getScaleFactor());
            ThemeUtils.applyBackgroundColor(this.getActivity(), this.readySubtextBackground, (JalvoLiaSDK.isAlternateCustomizationActive() ? JalvoLiaSDK.alternateCustomization : JalvoLiaSDK.currentCustomization).guidanceCustomization.readyScreenTextBackgroundColor);

            // Adjusts the header and subtext once their positions relative to the oval are known
            this.readyScreenHeader.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        // textRatio is the aspect ratio relative to 16:9 times the width relative to 340dp, times
        // the theme scale. For example, an aspect ratio of 2.0 gives 1.125; with a width quotient
        // and scale factor of 1.0, a 20sp header becomes 22.5sp.
        float windowHeight = DisplayUtils.getAspectRatio();
        float defaultWindowHeight = 1.7777778f;
        float actualWindowHeight = windowHeight / defaultWindowHeight;
        int displayMetricsScreenDiagonal = Resources.getSystem().getDisplayMetrics().widthPixels;
        float widthAdjustment = displayMetricsScreenDiagonal / DensityUtils.dpToPx(340);
        float adjustedRatio = actualWindowHeight * widthAdjustment;
        float textRatio = adjustedRatio * ThemeUtils.getScaleFactor();

        // Scale the text on various ready screen elements

        preEnrollHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, JalvoLiaSDK.currentCustomization.guidanceCustomization.headerTextSize * textRatio);
        // -1 for the ready-screen size means inherit the general header size; the subtext line
        // uses the subtext size the same way.
        readyScreenHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, (JalvoLiaSDK.currentCustomization.guidanceCustomization.readyScreenHeaderTextSize == -1 ? JalvoLiaSDK.currentCustomization.guidanceCustomization.headerTextSize : JalvoLiaSDK.currentCustomization.guidanceCustomization.readyScreenHeaderTextSize) * textRatio);
        readyScreenSubtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, (JalvoLiaSDK.currentCustomization.guidanceCustomization.readyScreenSubtextTextSize == -1 ? JalvoLiaSDK.currentCustomization.guidanceCustomization.subtextTextSize : JalvoLiaSDK.currentCustomization.guidanceCustomization.readyScreenSubtextTextSize) * textRatio);
        messageText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, JalvoLiaSDK.currentCustomization.guidanceCustomization.subtextTextSize * textRatio);
        feedbackIconsHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, JalvoLiaSDK.currentCustomization.guidanceCustomization.headerTextSize * textRatio);

        // The bottom padding starts at 0. On READY_OVAL screens onGlobalLayout replaces it once
        // positions are known.
        int pad = (int)(DensityUtils.dpToPx(20) * ThemeUtils.getScaleFactor() * adjustedRatio);
        view.setPadding(pad, pad, pad, 0);


        this.contentView = view;

        return view;
    }


    /// Region Screen Types
    protected enum ScreenType {
        GENERIC,
        READY_OVAL
    }


    /// Factory Methods
    protected static FeedbackCenterContentFragment newInstance(int header, int message, ScreenType type, float topOval, float bottomOval) {
        FeedbackCenterContentFragment feedbackCenterContentFragment = new FeedbackCenterContentFragment();
        Bundle args = new Bundle();
        args.putInt("header", header);
        args.putInt("message", message);
        args.putSerializable("screenType", type);
        args.putFloat("topOval", topOval);
        args.putFloat("bottomOval", bottomOval);
        feedbackCenterContentFragment.setArguments(args);
        return feedbackCenterContentFragment;
    }

    /**
     * Must run after onCreateView, since it writes to the text views assigned there.
     */
    protected final void setMessage(int message) {
        String messageString = InstructionUtils.getLocalizedString(message);
        String whitespaceStem = "\n\n";
        // A message with exactly one blank-line break fills both views. String.split drops
        // trailing empty parts, so "a\n\n" yields one part, and it falls to the else branch like
        // text with no break or with two or more.
        String[] splitStringArray = messageString.split(whitespaceStem);
        if(splitStringArray.length == 2) {
            messageText1.setText(splitStringArray[0]);
            messageText2.setText(splitStringArray[1]);
            messageText2.setVisibility(View.VISIBLE);
        } else {
            // The full localized text goes into messageText1, and the second view is hidden.
            InstructionUtils.setLocalizedText(messageText1, message);
            messageText2.setVisibility(View.GONE);
        }
    }

    /// Region Post Layout Adjustments
    @Override
    public final void onGlobalLayout() {
        // The adjustments below are made on the first layout pass only; the listener is removed
        // then, and this flag keeps margins and padding from being reapplied on a later relayout.
        if(this.layoutDone) {
            return;
        }
        // Only the READY_OVAL branch of onCreateView registers this listener, so this is reached
        // only for that type.
        this.readyScreenHeader.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        float windowHeight = DisplayUtils.getAspectRatio();
        float defaultWindowHeight = 1.7777778f;
        float actualWindowHeight = windowHeight / defaultWindowHeight;
        int displayMetricsScreenDiagonal = Resources.getSystem().getDisplayMetrics().widthPixels;
        float widthAdjustment = displayMetricsScreenDiagonal / DensityUtils.dpToPx(340);
        float adjustedRatio = actualWindowHeight * widthAdjustment;
        this.layoutDone = true;

        // pad is 5dp scaled by theme and screen ratio. It both shifts the measured midpoints below
        // and becomes the inner padding of any backed text.
        int pad = (int)(DensityUtils.dpToPx(5) * ThemeUtils.getScaleFactor() * adjustedRatio);
        // Both oval bounds are pushed down by 10dp before being compared with the text midpoints.
        float rE = getArguments().getFloat("bottomOval") + DensityUtils.dpToPx(10);
        float lE = getArguments().getFloat("topOval") + DensityUtils.dpToPx(10);

        int[] headerTop = new int[2];
        // Index 1 of each location array is the view's top y on screen, which lEnter and rEnter
        // combine with half the view height.
        this.readyScreenHeader.getLocationOnScreen(headerTop);
        int[] subtextTop = new int[2];
        this.readyScreenSubtext.getLocationOnScreen(subtextTop);
        float headerHeight = this.readyScreenHeader.getHeight();
        float subtextHeight = this.readyScreenSubtext.getHeight();
        float lEnter = headerTop[1] + pad + (headerHeight / 2.0f);
        float rEnter = subtextTop[1] - pad + (subtextHeight / 2.0f);

        // The header counts when lE is at or above its padded midpoint, and the subtext when rE is
        // at or below its midpoint. For example, with lE 300 and lEnter 320 the header gets a
        // background.
        boolean isLenterInSide = lE <= lEnter;
        boolean isRenterInSide = rE >= rEnter;

        if(isLenterInSide) {
            // Readyness Screen header reaches into the oval area, so it gets a padded background
            LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams)this.readyScreenHeader.getLayoutParams();
            // Margins here are 20 times scale and ratio in raw pixels, not passed through dpToPx
            // like the paddings.
            headerLayoutParams.setMarginStart((int)(ThemeUtils.getScaleFactor() * 20.0f * adjustedRatio));
            headerLayoutParams.setMarginEnd((int)(ThemeUtils.getScaleFactor() * 20.0f * adjustedRatio));
            this.readyScreenHeader.setLayoutParams(headerLayoutParams);

            // Padding on every side keeps the text off the rounded background edges.
            this.readyScreenHeader.setPadding(pad, pad, pad, pad);
            this.readyScreenHeader.setBackground(this.readyHeaderBackground);
            this.readyScreenHeader.invalidate();
        }
        if(isRenterInSide) {
            // Readyness Screen subtext reaches into the oval area, so it gets a padded background
            LinearLayout.LayoutParams subtextLayoutParams = (LinearLayout.LayoutParams)this.readyScreenSubtext.getLayoutParams();
            subtextLayoutParams.setMarginStart((int)(ThemeUtils.getScaleFactor() * 20.0f * adjustedRatio));
            subtextLayoutParams.setMarginEnd((int)(ThemeUtils.getScaleFactor() * 20.0f * adjustedRatio));
            this.readyScreenSubtext.setLayoutParams(subtextLayoutParams);

            this.readyScreenSubtext.setPadding(pad, pad, pad, pad);
            this.readyScreenSubtext.setBackground(this.readySubtextBackground);
            this.readyScreenSubtext.invalidate();
        }
        // The click runnable is attached only after the first layout, so before that the subtext
        // takes no taps even when the customization allows them.
        if(JalvoLiaSDK.currentCustomization.readyScreenSubtextClickable) {
            this.readyScreenSubtext.setOnClickRunnable(this);
        }

        int contentPad = (int)(DensityUtils.dpToPx(20) * ThemeUtils.getScaleFactor() * adjustedRatio);
        // If the subtext midpoint lies below the shifted oval bottom, half that distance becomes
        // the bottom padding. For example, rEnter 1500 and rE 1400 give an offset of 100 and a
        // padding of 50; otherwise the padding is half of contentPad.
        float offset = rEnter - rE;
        if(offset > 0) {
            this.contentView.setPadding(contentPad, contentPad, contentPad, Math.round(offset / 2.0f));
        } else {
            this.contentView.setPadding(contentPad, contentPad, contentPad, Math.round(contentPad / 2.0f));
        }
        this.contentView.invalidate();
    }

    @Override
    public final void run() {
        // getActivity() returns null once the fragment is detached; the check skips the callback
        // in that case.
        JalvoLiaSessionActivity activity = (JalvoLiaSessionActivity) getActivity();
        if (activity != null)
            activity.onReadyScreenSubtextClicked();
    }
}

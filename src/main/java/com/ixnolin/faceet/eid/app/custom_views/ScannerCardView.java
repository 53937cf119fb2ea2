/*
 * Shows a card that holds a placeholder or a scanned image. The placeholder shows a title, an icon
 * and a dashed border. Passing a bitmap to setImage hides them, shows the image with a clear
 * button, and hides the border. Passing null returns to the placeholder, and placeholderShown
 * records which of the two is current. Click handling goes to the inner frame and the clear
 * button, and only their clickable flag is kept in the saved Bundle.
 */
package com.ixnolin.faceet.eid.app.custom_views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixnolin.faceet.eid.R;

final public class ScannerCardView extends ConstraintLayout {

    public final AppCompatTextView titleView;
    public final AppCompatImageView imageView;
    public final AppCompatImageButton clearButton;
    public final AppCompatImageView iconView;
    public final FrameLayout cardFrame;
    /**
     * True until setImage receives a bitmap; setImage(null) sets it back to true.
     */
    public boolean placeholderShown = true;

    public ScannerCardView(Context context) {
        this(context, null);
    }

    public ScannerCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScannerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ScannerCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.scanner_card_view, this, true);
        titleView = findViewById(R.id.card_view_title);
        cardFrame = this.findViewById(R.id.card_view);
        imageView = this.findViewById(R.id.card_view_image);
        iconView = this.findViewById(R.id.icon_view_image);
        clearButton = this.findViewById(R.id.clear_image_button);
        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.ScannerCardView, defStyleAttr, defStyleRes);
        try {
            String title = typedArray.getString(R.styleable.ScannerCardView_text);
            // An absent icon attribute yields 0, which is passed on to setImageResource as is.
            int iconId = typedArray.getResourceId(R.styleable.ScannerCardView_icon, 0);
            setText(title);
            iconView.setImageResource(iconId);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        // The frame's clickable flag is what gets saved; setClickable sets the frame and the clear
        // button together, and restore applies the value to both.
        bundle.putBoolean("isClickable", cardFrame.isClickable());
        return bundle;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setClickable(bundle.getBoolean("isClickable"));
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        cardFrame.setOnClickListener(onClickListener);

    }

    @Override
    public void setClickable(boolean clickable) {
        cardFrame.setClickable(clickable);
        clearButton.setClickable(clickable);
    }

    public void setOnClearButtonClickListener(OnClickListener onClickListener) {
        clearButton.setOnClickListener(onClickListener);
    }

    public void setText(CharSequence text) {
        titleView.setText(text);
    }

    public void setImage(Bitmap bitmap) {
        if (bitmap == null) {
            titleView.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(null);
            // mutate() keeps the change to this card's background, not the others sharing it.
            GradientDrawable drawable = (GradientDrawable) cardFrame.getBackground().mutate();
            int strokeWidth = (int) (1 * getResources().getDisplayMetrics().density);
            // A 1 dp stroke in the link colour, drawn as 10 px dashes with 10 px gaps.
            drawable.setStroke(strokeWidth, getResources().getColor(R.color.faceet_link_color), 10f, 10f);
            placeholderShown = true;
        } else {
            titleView.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
            imageView.setImageBitmap(bitmap);
            // Clips the bitmap to the image view's outline.
            imageView.setClipToOutline(true);
            GradientDrawable drawable = (GradientDrawable) cardFrame.getBackground().mutate();
            // A transparent 1 px stroke hides the border while an image is shown.
            drawable.setStroke(1, Color.TRANSPARENT);
            placeholderShown = false;
        }
    }
}

/*
 * Text view that styles itself as a small PRO label when constructed. setupBadge applies a rounded
 * background tinted with the brand colour, a bold font, white 10sp text and padding converted from
 * dp. The only constructor takes a Context and an AttributeSet, which is the pair used when the
 * view is inflated from a layout.
 */
package dralador.number.basegpt.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import dralador.number.R;

/**
 * PRO badge to reuse it when needed
 */
public class ProBadge extends AppCompatTextView {
    public ProBadge(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Runs after super has applied the layout attributes, so the text, colours, padding and
        // font set here replace any given in the layout.
        setupBadge();
    }

    /**
     * Converts dp to whole pixels for this display; the cast truncates, so at density 2.75, 3dp
     * becomes 8 px (from 8.25).
     */
    private int dpToPx(int num) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, num, getResources().getDisplayMetrics());
    }
    private void setupBadge( ) {
        setBackgroundResource(R.drawable.bg_rounded_4dp);
        setBackgroundTintList(ColorStateList.valueOf(
                ContextCompat.getColor(getContext(), R.color.brand)));
        setTypeface(ResourcesCompat.getFont(getContext(), R.font.open_sans_bold));
        setPadding(dpToPx(3), dpToPx(1),dpToPx(3), dpToPx(1));
        setText("PRO");
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP,  10);

    }
}

package x1.oem.UI;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import x.bailing.alarm.R;

/**
 * A sheet of buttons over a dimmed screen: the other buttons stacked at the bottom, then a
 * separate cancel button. It is styled by the style that the theme's actionSheetStyle names
 * (R.styleable.ActionSheet). Other button i calls onOtherButtonClick(sheet, i); cancel, Back or,
 * when allowed, a touch outside close it as cancelled; onDismiss follows either way.
 */
public class ActionSheet extends Fragment implements View.OnClickListener {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private String cancelTitle;
    private String[] otherTitles = new String[0];
    private boolean cancelableOnTouchOutside;
    private ActionSheetListener listener;
    private View sheetView, bgView, cancelView;
    private boolean isCancel = true, dismissed;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = getActivity();
        float dp = ctx.getResources().getDisplayMetrics().density;
        TypedArray a = ctx.getTheme().obtainStyledAttributes(null, R.styleable.ActionSheet, R.attr.actionSheetStyle, 0);
        float textSize = a.getDimension(R.styleable.ActionSheet_actionSheetTextSize, 16 * dp);
        int padding = (int) a.getDimension(R.styleable.ActionSheet_actionSheetPadding, 10 * dp);
        int spacing = (int) a.getDimension(R.styleable.ActionSheet_otherButtonSpacing, dp);

        LinearLayout panel = new LinearLayout(ctx);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(padding, padding, padding, padding);
        panel.setBackgroundDrawable(drawable(a, R.styleable.ActionSheet_actionSheetBackground, Color.TRANSPARENT));
        int n = otherTitles.length;
        for (int i = 0; i < n; i++) {
            int bg = n == 1 ? R.styleable.ActionSheet_otherButtonSingleBackground
                    : i == 0 ? R.styleable.ActionSheet_otherButtonTopBackground
                    : i == n - 1 ? R.styleable.ActionSheet_otherButtonBottomBackground
                    : R.styleable.ActionSheet_otherButtonMiddleBackground;
            Button b = button(ctx, a, otherTitles[i], bg, R.styleable.ActionSheet_otherButtonTextColor, textSize);
            b.setTag(i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = i > 0 ? spacing : 0;
            panel.addView(b, lp);
        }
        cancelView = button(ctx, a, cancelTitle, R.styleable.ActionSheet_cancelButtonBackground,
                R.styleable.ActionSheet_cancelButtonTextColor, textSize);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) a.getDimension(R.styleable.ActionSheet_cancelButtonMarginTop, 10 * dp);
        panel.addView(cancelView, lp);
        a.recycle();

        FrameLayout root = new FrameLayout(ctx);
        bgView = new View(ctx);
        bgView.setBackgroundColor(0x88000000);
        bgView.setOnClickListener(this);
        root.addView(bgView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        sheetView = root;
        // the sheet lies over the whole window, not in a container of the screen
        ((ViewGroup) getActivity().getWindow().getDecorView()).addView(root);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private Button button(Context ctx, TypedArray a, String title, int background, int textColor, float textSize) {
        Button b = new Button(ctx);
        b.setText(title);
        b.setTextColor(a.getColor(textColor, Color.BLACK));
        b.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        b.setBackgroundDrawable(drawable(a, background, Color.WHITE));
        b.setOnClickListener(this);
        return b;
    }

    private static Drawable drawable(TypedArray a, int index, int fallback) {
        Drawable d = a.getDrawable(index);
        return d != null ? d : new ColorDrawable(fallback);
    }

    @Override
    public void onClick(View v) {
        if (v == bgView && !cancelableOnTouchOutside)
            return;
        isCancel = v == bgView || v == cancelView;
        if (!isCancel && listener != null)
            listener.onOtherButtonClick(this, (Integer) v.getTag());
        dismiss();
    }

    private void dismiss() {
        if (dismissed)
            return;
        dismissed = true;
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        dismissed = true;
        ((ViewGroup) getActivity().getWindow().getDecorView()).removeView(sheetView);
        if (listener != null)
            listener.onDismiss(this, isCancel);
        super.onDestroyView();
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private final ActionSheet sheet = new ActionSheet();

        private Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            sheet.cancelTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            sheet.otherTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            sheet.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            sheet.listener = listener;
            return this;
        }

        /** Shows the sheet; Back takes it down through the back stack. */
        public ActionSheet show() {
            fragmentManager.beginTransaction().add(sheet, "actionSheet").addToBackStack(null).commit();
            return sheet;
        }
    }
}

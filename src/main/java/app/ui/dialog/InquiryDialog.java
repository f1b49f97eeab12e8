/*
 * Shows a centered, full-width confirm dialog with a title, a subtitle, content text and two
 * buttons, set up through chained setters. Each setter stores its value in a field and also
 * updates the view when it already exists, because the views are only inflated in onCreate;
 * onCreate then copies the stored fields onto the new views. A click on either button closes the
 * dialog first and then passes a shared 400 ms fast-click check before the matching listener runs.
 * The flags from the second constructor decide which buttons are visible.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.melnolia.mate.R;

/**
 * 对话框
 *
 */
  public class InquiryDialog extends Dialog {
    /**
     * Static, so one fast-click window is shared by every InquiryDialog instance, not kept per
     * dialog.
     */
    public static long lastClickTime;
    public Context dialogContext;
    /**
     * The view fields stay null until onCreate inflates the layout, which is why every setter
     * checks them first.
     */
    @Nullable
    public TextView sureButton;
    @Nullable
    public TextView cancelButton;
    @Nullable
    public TextView titleView;
    @Nullable
    public TextView contentView;
    @Nullable
    public TextView subtitleView;
    @Nullable
    public View.OnClickListener sureListener;
    @Nullable
    public View.OnClickListener cancelListener;
    /**
     * Pending values let setters called before show() still reach the views made in onCreate. The
     * Integer fields stay null when never set, which keeps the layout's own size or color.
     */
    @Nullable
    public String sureText;
    @Nullable
    public String cancelText;
    @Nullable
    public String titleText;
    @Nullable
    public Integer titleTextSize;
    @Nullable
    public String subtitleText;
    @Nullable
    public Integer subtitleTextSize;
    @Nullable
    public Integer subtitleTextColor;
    @Nullable
    public String contentText;
    @Nullable
    public Integer contentTextSize;
    /**
     * showLeftButton sets the visibility of the sure button and showRightButton that of the cancel
     * button, as applied at the end of onCreate.
     */
    public boolean showLeftButton = true;
    public boolean showRightButton = true;

    public InquiryDialog(@NonNull Context context) {
        super(context, R.style.SelectStyle);
        this.dialogContext = context;
    }

    public InquiryDialog(@NonNull Context context, boolean showLeftBtn,boolean showRightBtn) {
        super(context, R.style.SelectStyle);
        this.dialogContext = context;
        this.showLeftButton = showLeftBtn;
        this.showRightButton = showRightBtn;
    }

    /**
     * Returns true when the previous call, from any instance, came less than 400 ms earlier. The
     * timestamp is updated either way, so taps kept 300 ms apart go on being rejected. With
     * lastClickTime at 0, calls at 1000 and 1300 ms return false and then true.
     */
    public boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 400) {
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public void onClick(View view) {
        // The dialog is cancelled before the fast-click check, so even a rejected tap closes it;
        // only the listener call is skipped.
        InquiryDialog.super.cancel();
        if (isFastClick()) {
            return;
        }
        // Listeners receive the tapped button view; with a null listener the button only closes
        // the dialog.
        switch (view.getId()) {
            case R.id.button_cancel:
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
                break;
            case R.id.button_sure:
                if (sureListener != null) {
                    sureListener.onClick(view);
                }
                break;
        }
    }

    /**
     * The string is resolved now through the dialog's context and kept in sureText, so onCreate
     * can apply it when the view does not exist yet.
     */
    public InquiryDialog setSureButtonText(@StringRes int stingRes) {
        if (sureButton != null) {
            sureButton.setText(stingRes);
        }
        sureText = InquiryDialog.super.getContext().getString(stingRes);
        return this;
    }

    public InquiryDialog setSureButtonText(String title) {
        if (sureButton != null) {
            sureButton.setText(title);
        }
        this.sureText = title;
        return this;
    }

    public InquiryDialog setSureListener(@Nullable View.OnClickListener onClickListener) {
        sureListener = onClickListener;
        return this;
    }

    public InquiryDialog setSubtitleText(@StringRes int stingRes) {
        if (subtitleView != null) {
            subtitleView.setText(stingRes);
        }
        subtitleText = InquiryDialog.super.getContext().getString(stingRes);
        return this;
    }

    public InquiryDialog setSubtitleText(String title) {
        if (subtitleView != null) {
            subtitleView.setText(title);
        }
        this.subtitleText = title;
        return this;
    }

    public InquiryDialog setSubtitleTextColor(@ColorInt int color) {
        if (subtitleView != null) {
            subtitleView.setTextColor(color);
        }
        this.subtitleTextColor = color;
        return this;
    }

    /**
     * TextView.setTextSize(int) reads the value in scaled pixels (sp).
     */
    public InquiryDialog setSubtitleTextSize(int value) {
        if (subtitleView != null) {
            subtitleView.setTextSize(value);
        }
        this.subtitleTextSize = value;
        return this;
    }

    public InquiryDialog setCancelButtonText(@StringRes int stingRes) {
        if (cancelButton != null) {
            cancelButton.setText(stingRes);
        }
        cancelText = InquiryDialog.super.getContext().getString(stingRes);
        return this;
    }

    public InquiryDialog setCancelButtonText(String title) {
        if (cancelButton != null) {
            cancelButton.setText(title);
        }
        this.cancelText = title;
        return this;
    }

    public InquiryDialog setCancelListener(@Nullable View.OnClickListener onClickListener) {
        cancelListener = onClickListener;
        return this;
    }

    public InquiryDialog setContentText(@StringRes int stingRes) {
        if (contentView != null) {
            contentView.setText(stingRes);
        }
        contentText = InquiryDialog.super.getContext().getString(stingRes);
        return this;
    }

    public InquiryDialog setContentText(String title) {
        if (contentView != null) {
            contentView.setText(title);
        }
        this.contentText = title;
        return this;
    }

    public InquiryDialog setContentTextSize(int value) {
        if (contentView != null) {
            contentView.setTextSize(value);
        }
        this.contentTextSize = value;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView below, otherwise Android throws.
        InquiryDialog.super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = InquiryDialog.super.getWindow();
        if (window != null) {
            View decor = window.getDecorView();
            // Clearing the decor padding keeps it from narrowing the MATCH_PARENT width set below.
            decor.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
        // Inflated with no parent, so the root's own layout params are dropped and the window
        // attributes above decide the size.
        View dialogView = LayoutInflater.from(this.dialogContext).inflate(R.layout.dialog_inquiry_text, null);
        sureButton = dialogView.findViewById(R.id.button_sure);//确定
        cancelButton = dialogView.findViewById(R.id.button_cancel);//取消
        subtitleView = dialogView.findViewById(R.id.rider);
        titleView = dialogView.findViewById(R.id.title);
        contentView = dialogView.findViewById(R.id.textview);
        // Views are used without null checks from here on, so the layout must contain all five
        // ids.
        sureButton.setOnClickListener(this::onClick);
        cancelButton.setOnClickListener(this::onClick);
        super.setContentView(dialogView);
        // A null sureText, cancelText or contentText clears that text. The title and subtitle are
        // only set and made visible when a value was given, so otherwise they keep the layout's
        // default visibility.
        sureButton.setText(sureText);
        cancelButton.setText(cancelText);
        contentView.setText(contentText);
        if (titleText != null) {
            titleView.setText(titleText);
            titleView.setVisibility(View.VISIBLE);
        }
        if (subtitleText != null) {
            subtitleView.setText(subtitleText);
            subtitleView.setVisibility(View.VISIBLE);
        }
        if (titleTextSize != null) {
            titleView.setTextSize(titleTextSize);
        }
        if (subtitleTextSize != null) {
            subtitleView.setTextSize(subtitleTextSize);
        }
        if (subtitleTextColor != null) {
            subtitleView.setTextColor(subtitleTextColor);
        }
        if (contentTextSize != null) {
            contentView.setTextSize(contentTextSize);
        }
        sureButton.setVisibility(showLeftButton ? View.VISIBLE:View.GONE);
        cancelButton.setVisibility(showRightButton ? View.VISIBLE:View.GONE);
        // Touches outside the window do not close it; the buttons do.
        super.setCanceledOnTouchOutside(false);
    }

    public InquiryDialog setTitleText(@StringRes int stingRes) {
        if (titleView != null) {
            titleView.setText(stingRes);
        }
        titleText = InquiryDialog.super.getContext().getString(stingRes);

        return this;
    }

    public InquiryDialog setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
        titleText = title;
        return this;
    }

    public InquiryDialog setTitleTextSize(int value) {
        if (titleView != null) {
            titleView.setTextSize(value);
        }
        titleTextSize = value;
        return this;
    }

}

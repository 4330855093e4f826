// Stand-in for the dialog library's MaterialDialog (with its Builder and callbacks), under the
// shortened member names the app calls; the dialog is an android.app.AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MaterialDialog extends AlertDialog {

    /** A button was pressed; the dialog is dismissed after the call. */
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    /** A list item was chosen; the dialog is dismissed after the call. */
    public interface ListCallback {
        void a(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    private ProgressBar progressBar;

    private MaterialDialog(final Builder builder) {
        super(builder.context);
        Context context = builder.context;
        if (builder.title != null) {
            setTitle(colored(builder.title, builder.titleColor));
        }
        CharSequence content = builder.content == null ? null : colored(builder.content, builder.contentColor);
        if (builder.progress) {
            setView(progressView(context, builder, content));
        } else {
            if (content != null) {
                setMessage(content);
            }
            if (builder.items != null) {
                setView(listView(context, builder));
            }
        }
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, buttonListener(builder.positiveCallback, DialogAction.POSITIVE));
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, buttonListener(builder.negativeCallback, DialogAction.NEGATIVE));
        }
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
        if (builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);
        }
    }

    /** Sets the value of the progress bar (progress dialogs). */
    public void a(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    private DialogInterface.OnClickListener buttonListener(final SingleButtonCallback callback, final DialogAction action) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onClick(MaterialDialog.this, action);
                }
            }
        };
    }

    private View progressView(Context context, Builder builder, CharSequence content) {
        int padding = dp(context, 24);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(context);
        text.setText(content);
        if (builder.indeterminate) {
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            layout.addView(progressBar);
            text.setPadding(padding, 0, 0, 0);
            layout.addView(text);
        } else {
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(text);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(false);
            progressBar.setMax(builder.progressMax);
            layout.addView(progressBar, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return layout;
    }

    private View listView(Context context, final Builder builder) {
        ListView list = new ListView(context);
        final Integer itemsColor = builder.itemsColor;
        list.setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, builder.items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (itemsColor != null && view instanceof TextView) {
                    ((TextView) view).setTextColor(itemsColor);
                }
                return view;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (builder.listCallback != null) {
                    builder.listCallback.a(MaterialDialog.this, view, position, builder.items.get(position));
                }
                dismiss();
            }
        });
        return list;
    }

    private static CharSequence colored(CharSequence text, Integer color) {
        if (color == null) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private Integer titleColor;
        private CharSequence content;
        private Integer contentColor;
        private List<CharSequence> items;
        private Integer itemsColor;
        private ListCallback listCallback;
        private boolean progress;
        private boolean indeterminate;
        private int progressMax;
        private CharSequence positiveText;
        private SingleButtonCallback positiveCallback;
        private CharSequence negativeText;
        private SingleButtonCallback negativeCallback;
        private boolean cancelable = true;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        /** Progress dialog: a spinner when indeterminate, else a bar from 0 to max (see MaterialDialog.a(int)). */
        public Builder progress(boolean indeterminate, int max) {
            this.progress = true;
            this.indeterminate = indeterminate;
            this.progressMax = max;
            return this;
        }

        /** The same as progress(indeterminate, max). */
        public Builder a(boolean indeterminate, int max) {
            return progress(indeterminate, max);
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /** The same as dismissListener(listener). */
        public Builder a(DialogInterface.OnDismissListener listener) {
            return dismissListener(listener);
        }

        /** Title. */
        public Builder a(CharSequence title) {
            this.title = title;
            return this;
        }

        /** List items (see a(ListCallback)). */
        public Builder a(Collection<? extends CharSequence> items) {
            this.items = new ArrayList<CharSequence>(items);
            return this;
        }

        /** Whether back and a touch outside close the dialog (default true). */
        public Builder a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Callback of the positive button. */
        public Builder a(SingleButtonCallback callback) {
            this.positiveCallback = callback;
            return this;
        }

        /** Callback of a chosen list item. */
        public Builder a(ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        /** Content text. */
        public Builder b(CharSequence content) {
            this.content = content;
            return this;
        }

        /** Title colour, as a colour value. */
        public Builder b(int color) {
            this.titleColor = color;
            return this;
        }

        /** Callback of the negative button. */
        public Builder b(SingleButtonCallback callback) {
            this.negativeCallback = callback;
            return this;
        }

        /** Text of the positive button. */
        public Builder c(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        /** Title colour, as a colour resource. */
        public Builder c(int colorRes) {
            this.titleColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /** Text of the negative button. */
        public Builder e(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        /** Content colour, as a colour resource. */
        public Builder f(int colorRes) {
            this.contentColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /** List item colour, as a colour resource. */
        public Builder h(int colorRes) {
            this.itemsColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /** Builds the dialog, shows it and returns it. */
        public MaterialDialog e() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}

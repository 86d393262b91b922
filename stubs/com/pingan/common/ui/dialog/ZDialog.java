// Stand-in for the learning-pages SDK's dialog builder: a small working replacement on
// android.app.AlertDialog, whose buttons run the given callbacks.
package com.pingan.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builds an android.app.AlertDialog: title and content go straight to it, while button texts and
 * callbacks wait until build, which sets both buttons to run their callbacks.
 */
public class ZDialog {
    public interface Callback {
        void onClick();
    }

    public static Builder newStandardBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final AlertDialog.Builder builder;
        private String positiveText;
        private String negativeText;
        private Callback onPositive;
        private Callback onNegative;

        Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder title(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder content(String content) {
            builder.setMessage(content);
            return this;
        }

        public Builder positiveText(String text) {
            positiveText = text;
            return this;
        }

        public Builder negativeText(String text) {
            negativeText = text;
            return this;
        }

        public Builder onPositive(Callback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(Callback callback) {
            onNegative = callback;
            return this;
        }

        public AlertDialog build() {
            builder.setPositiveButton(positiveText, (dialog, which) -> onPositive.onClick());
            builder.setNegativeButton(negativeText, (dialog, which) -> onNegative.onClick());
            return builder.create();
        }
    }
}

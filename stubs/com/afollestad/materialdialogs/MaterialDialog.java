// Stand-in for the material dialogs library: it is served only for the old support library, whose
// Builder can't take an androidx adapter. This one hands on to an androidx AlertDialog that shows
// the given adapter in a RecyclerView, with the two buttons; like the library, the adapter takes
// the place of the items. See README.
package com.afollestad.materialdialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

public class MaterialDialog {
    private final AlertDialog dialog;

    private MaterialDialog(Builder builder) {
        AlertDialog.Builder alert = new AlertDialog.Builder(builder.context);
        RecyclerView list = new RecyclerView(builder.context);
        list.setLayoutManager(builder.layoutManager);
        list.setAdapter(builder.adapter);
        alert.setView(list);
        alert.setPositiveButton(builder.positiveText, null);
        alert.setNegativeButton(builder.negativeText, (d, which) -> {
            if (builder.onNegative != null) {
                builder.onNegative.onClick(this, DialogAction.NEGATIVE);
            }
        });
        dialog = alert.create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {
        private final Context context;
        private RecyclerView.Adapter<?> adapter;
        private RecyclerView.LayoutManager layoutManager;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The items are ignored here and never shown, unlike the library, which lists them in the
         * dialog.
         */
        public Builder items(CharSequence... items) {
            return this;
        }

        public Builder adapter(RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager layoutManager) {
            this.adapter = adapter;
            this.layoutManager = layoutManager;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}

/*
 * Shows a list of SmsMessage records as rows with sender, time and body. One row, chosen through
 * setSelectedPosition, is drawn expanded with a background, and every other row is cut to one
 * ellipsized line. Rows are recycled, so each bind sets every style again.
 */
package com.raltetra.ae;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

public class InboxAdapter extends BaseAdapter {
    /**
     * Index of the expanded row; -1 means no row is expanded.
     */
    int selectedPosition = -1;

    ArrayList<SmsMessage> items;
    Context context;

    public InboxAdapter(Context context, ArrayList<SmsMessage> items) {
        this.items = items;
        this.context = context;
        // The asset typeface is loaded once here and reused on every bind rather than per row.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "NYALA.TTF");

    }
    Typeface typeface;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SmsMessage getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids only hold for the current order of items.
        return position;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Every row is rebound because both the new selection and the row that was expanded before
        // must change look.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // A non-null convertView is a row from an earlier bind, so inflating only when it is null
        // lets the list reuse rows.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.inbox_list_adapter,null);
        } else {
            v = convertView;
        }
        TextView sender = v.findViewById(R.id.senderTV);
        TextView dateTV = v.findViewById(R.id.dateTV);
        TextView smBody = v.findViewById(R.id.smsBodyTV);
        smBody.setTypeface(typeface);
        SmsMessage smsMessage = getItem(position);

        dateTV.setTextSize(12);
        // A timestamp of zero or below is treated as unknown and shown as a placeholder.
        if (smsMessage.timestamp > 0)
            dateTV.setText(new Date(smsMessage.timestamp).toLocaleString());
        else dateTV.setText("--:--");
        // this will use the contact name, sometimes you cannot
        // and would be forced to use the phone number
        if (smsMessage.contactName != null) {
            sender.setText(smsMessage.contactName);
        } else {
            sender.setText(smsMessage.address);
        }

        // Both branches set max lines, ellipsize, background and padding, because a recycled view
        // may still carry another row's expanded style.
        if (selectedPosition == position && selectedPosition != -1) {
            smBody.setMaxLines(20);
            smBody.setEllipsize(null);
            smBody.setBackgroundResource(R.drawable.sms_bg);
            smBody.setPadding(5,15,5,15);
        } else {
            smBody.setMaxLines(1);
            smBody.setEllipsize(TextUtils.TruncateAt.END);
            smBody.setBackgroundColor(Color.TRANSPARENT);
            smBody.setPadding(5,5,5,5);

        }

        smBody.setText(smsMessage.body);

        return v;
    }
}

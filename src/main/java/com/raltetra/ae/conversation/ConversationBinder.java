package com.raltetra.ae.conversation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetra.ae.R;

public class ConversationBinder
{
    /**
     * Every view state is set on each call, including hiding the unused avatar, because a recycled
     * row may still show the other side; a row's menu is closed by the adapter's holder. Only -1
     * draws on the left; any other side value draws on the right, while the dialog treats only 1 as
     * right.
     */
    public static void bind(View root, Conversation conversation) {
        TextView textView = root.findViewById(R.id.conversation_textview);
        ImageView avatar;

        if(conversation.side == -1)
        {
            root.findViewById(R.id.right_avatar).setVisibility(View.GONE);
            avatar = root.findViewById(R.id.left_avatar);
            avatar.setVisibility(View.VISIBLE);
            textView.setBackgroundResource(R.drawable.conversation_l);
        }
        else
        {
            root.findViewById(R.id.left_avatar).setVisibility(View.GONE);
            avatar = root.findViewById(R.id.right_avatar);
            avatar.setVisibility(View.VISIBLE);
            textView.setBackgroundResource(R.drawable.conversation_r);
        }
        avatar.setImageResource(conversation.character.avatar);
        textView.setText(conversation.text);
        ConversationDialog.applyStyle(root.getContext(), textView, conversation.style);
    }
}

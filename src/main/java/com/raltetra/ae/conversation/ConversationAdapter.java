/*
 * Shows an editable list of Conversation entries in a RecyclerView and reports each row's edit and
 * delete taps to one listener. The adapter keeps the list it is given, or a new empty one for
 * null. putConversation and removeConversation change that list and then send the matching notify
 * call, so the RecyclerView stays in step. Rows are inflated from conversation_adapter and filled
 * by ConversationBinder, and a row tap shows or hides that row's context_menu.
 */
package com.raltetra.ae.conversation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.raltetra.ae.R;

import java.util.ArrayList;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ConversationViewHolder> implements View.OnClickListener
{
    private final Context context;
    private final ArrayList<Conversation> conversations;
    private int selectedPosition;

    /**
     * May stay null, in which case edit and delete taps do nothing.
     */
    private OnConversationActionListener listener;

    public ConversationAdapter(Context context, ArrayList<Conversation> conversations){
        this.context = context;
        if(conversations != null )
        {
            this.conversations = conversations;
        } else {
            this.conversations = new ArrayList<>();
        }
    }

    public ArrayList<Conversation> getConversations() {
        return conversations;
    }

    public Conversation getConversation(int position) {
        return conversations.get(position);
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder holder, int position)
    {
        holder.bind(conversations.get(position));
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View root = LayoutInflater.from(context).inflate(R.layout.conversation_adapter, parent, false);
        return new ConversationViewHolder(root);
    }

    public void setListener(OnConversationActionListener listener) {
        this.listener = listener;
    }

    /**
     * An index inside the list replaces that entry and refreshes it; any other index, such as -1
     * from the add dialog, appends and announces the new last position. With 3 entries, index 1
     * replaces entry 1, while 3 or -1 appends at 3.
     */
    public void putConversation(int adapterPosition, Conversation conversation)
    {
        if(adapterPosition >= 0 && adapterPosition < conversations.size())
        {
            conversations.remove(adapterPosition);
            conversations.add(adapterPosition, conversation);
            notifyItemChanged(adapterPosition);
        }
        else
        {
            conversations.add(conversation);
            notifyItemInserted(conversations.size() - 1);
        }
    }

    @Override
    public int getItemCount()
    {
        return conversations.size();
    }

    /**
     * Out-of-range indexes, including RecyclerView.NO_POSITION, are ignored, so a stale delete tap
     * changes nothing.
     */
    public void removeConversation(int adapterPosition)
    {
        if(adapterPosition >= 0 && adapterPosition < conversations.size()) {
            conversations.remove(adapterPosition);
            notifyItemRemoved(adapterPosition);
        }
    }

    @Override
    public void onClick(View view) {

    }

    public class ConversationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private View root;

        public ConversationViewHolder(View itemView)
        {
            super(itemView);
            root = itemView;
            // The root and the edit and delete buttons all share this one listener, which tells
            // them apart by view id; the text field is made non-focusable so it shows text without
            // taking focus.
            root.setOnClickListener(this);
            EditText textView = root.findViewById(R.id.conversation_textview);
            textView.setFocusable(false);
            root.findViewById(R.id.edit_conversation).setOnClickListener(this);
            root.findViewById(R.id.delete_conversation).setOnClickListener(this);
        }

        public void bind(Conversation conversation) {
            // A recycled row may still show the menu opened on another conversation.
            root.findViewById(R.id.context_menu).setVisibility(View.GONE);
            ConversationBinder.bind(root, conversation);
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.conversation_adapter:
                    // The root's click arrives under its own id, so this case matches only when
                    // the layout root carries conversation_adapter; each tap flips this row's menu
                    // between shown and hidden.
                    selectedPosition = getAdapterPosition();
                    root.findViewById(R.id.context_menu).setVisibility(
                            root.findViewById(R.id.context_menu).getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
                    break;
                case R.id.delete_conversation:
                    if(listener != null) {
                        // Unlike edit, this passes the position on without checking for
                        // RecyclerView.NO_POSITION.
                        listener.onDelete(getAdapterPosition());
                    }
                    break;
                case R.id.edit_conversation: {
                    // A row being removed or laid out again has no position to edit.
                    if(listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onEdit(getAdapterPosition(), getConversation(getAdapterPosition()));
                    }
                }
                break;
            }
        }
    }

    /**
     * Callbacks for the row menu buttons, given the adapter position at the time of the tap.
     */
    public interface OnConversationActionListener
    {
        void onEdit(int adapterPosition, Conversation edit);
        void onDelete(int adapterPosition);
    }
}

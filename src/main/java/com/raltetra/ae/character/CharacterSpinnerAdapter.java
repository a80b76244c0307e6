/*
 * Feeds a list of CharacterModel entries to a Spinner, drawing each row from character_item with
 * its avatar image and name. getView and getDropDownView fill rows the same way, reusing a passed
 * convertView and inflating only when none is given. A null list counts as empty for getCount,
 * getItem and isEmpty. Item ids are positions, and positionOfAvatar maps a drawable id back to a
 * row so a caller can preselect it.
 */
package com.raltetra.ae.character;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.raltetra.ae.R;

import java.util.ArrayList;

public class CharacterSpinnerAdapter implements SpinnerAdapter
{
    private final Context context;
    private final ArrayList<CharacterModel> characters;

    public CharacterSpinnerAdapter(final Context context, ArrayList<CharacterModel> characters) {
        this.context = context;
        this.characters = characters;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        if( convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.character_item, null);
        }
        ImageView avatar = convertView.findViewById(R.id.charac_avatar);
        TextView charName = convertView.findViewById(R.id.charac_name);
        charName.setText((getItem(position)!=null? getItem(position).name:""));

        // A null item shows an empty name, and a null item or an avatar of 0 calls
        // setImageResource(0), which clears the image so a reused row does not keep an earlier
        // avatar.
        if( getItem(position) == null || getItem(position).avatar == 0) {
            avatar.setImageResource(0);
        } else {
            avatar.setImageResource(getItem(position).avatar);
        }
        return convertView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer)
    {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {

    }

    @Override
    public int getCount()
    {
        return characters == null? 0: characters.size();
    }

    @Override
    public CharacterModel getItem(int position)
    {
        return characters == null? null: characters.get(position);
    }

    /**
     * Returns the first row whose avatar equals avatarId, or 0 when none matches, so an unknown id
     * preselects the first character; for avatars [a, b, b] and id b it returns 1.
     */
    public int positionOfAvatar(int avatarId)
    {
        for(int i =0; i < characters.size(); ++ i) {
            if( characters.get(i).avatar == avatarId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Ids are plain positions, which is why hasStableIds reports false.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if( convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.character_item, null);
        }
        ImageView avatar = convertView.findViewById(R.id.charac_avatar);
        TextView charName = convertView.findViewById(R.id.charac_name);
        charName.setText((getItem(position)!=null? getItem(position).name:""));
        if( getItem(position) == null || getItem(position).avatar == 0) {
            avatar.setImageResource(0);
        } else {
            avatar.setImageResource(getItem(position).avatar);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position)
    {
        return 1;
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    @Override
    public boolean isEmpty()
    {
        return characters == null || characters.size() == 0;
    }
}

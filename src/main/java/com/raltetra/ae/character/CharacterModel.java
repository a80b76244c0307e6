/*
 * Plain record of a display name and an avatar drawable id; loadAll makes one model per entry of
 * ResourceIds.resourceIds, in array order, each keeping the default name.
 */
package com.raltetra.ae.character;

import com.raltetra.ae.R;
import com.raltetra.ae.ResourceIds;

import java.util.ArrayList;

public class CharacterModel
{
    public String name = "Character";
    public int avatar = R.drawable.meme_wow;

    public static ArrayList<CharacterModel> loadAll() {
        ArrayList<CharacterModel> ret = new ArrayList<>();
        for( int i =0; i < ResourceIds.resourceIds.length; ++ i) {
            CharacterModel model = new CharacterModel();
            model.avatar = ResourceIds.resourceIds[i];
            ret.add(model);
        }
        return ret;
    }
}

package com.raltetra.ae.conversation;

import android.graphics.Color;

import com.raltetra.ae.R;
import com.raltetra.ae.advanced.Template;
import com.raltetra.ae.character.CharacterModel;

/**
 * One chat bubble: its side, its text, its text style and the character who speaks it.
 */
public class Conversation
{
    public int side = -1; // -1 means left and 1 means right
    public CharSequence text = "";
    public Template style = defaultStyle();
    public CharacterModel character = new CharacterModel();

    /**
     * Each conversation gets its own new Template, so editing one style never changes another. It
     * has black text and shadow with a white stroke.
     */
    private static Template defaultStyle() {
        Template ret = new Template("\u12a0\u12f2\u1235 \u133d\u1201\u134d");
        ret.textColor = Color.BLACK;
        ret.shadowColor = Color.BLACK;
        ret.strokeColor = Color.WHITE;
        return ret;
    }

    /**
     * Only side 1 (right) swaps in another avatar; any other value keeps the default one.
     */
    public static Conversation create(int side) {
        Conversation ret = new Conversation();
        ret.side = side;
        if( side == 1 ) {
            ret.character.avatar = R.drawable.meme;
        }
        return ret;
    }
}

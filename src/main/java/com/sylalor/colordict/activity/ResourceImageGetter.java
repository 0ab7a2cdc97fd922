/*
 * Loads images named in a dictionary's HTML from disk. It tries the dictionary's own folder under
 * the external dictionary directory first, then a res folder in the top-level folder of its path.
 * It returns null when neither file decodes, otherwise a drawable sized to the bitmap.
 */
package com.sylalor.colordict.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.sylalor.colordict.config.DictPaths;
import com.sylalor.colordict.data.DrawableLoader;

final class ResourceImageGetter implements DrawableLoader {

    final SearchResultView owner;

    String dirPath;
    String resPath;

    ResourceImageGetter(SearchResultView owner, String dictDir) {
        this.owner = owner;
        dirPath = DictPaths.externalDictDir + dictDir + "/";
        String[] s = dictDir.split("/");
        // For example, a dictDir of "a/b" is searched at externalDictDir + "a/b/" and then
        // externalDictDir + "a/res/".
        resPath = DictPaths.externalDictDir + s[0] + "/res/";
    }

    @Override
    public final Drawable loadDrawable(String source) {
        Bitmap bm = BitmapFactory.decodeFile(dirPath + source);
        if (bm == null) {
            bm = BitmapFactory.decodeFile(resPath + source);
        }
        BitmapDrawable picture = null;
        if (bm != null) {
            picture = new BitmapDrawable(bm);
            picture
                    .setBounds(0, 0, picture.getIntrinsicWidth(), picture.getIntrinsicHeight());
        }
        return picture;
    }

}

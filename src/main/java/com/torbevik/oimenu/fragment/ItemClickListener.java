/*
 * Handles gallery thumbnail taps for AboutFragment. It passes MainActivity.showImageDetailList a
 * copy of the fragment's itemList and the index stored in the tapped view's tag. The host activity
 * must be a MainActivity.
 */
package com.torbevik.oimenu.fragment;

import android.view.View;

import com.torbevik.oimenu.MainActivity;
import com.torbevik.oimenu.model.Images;

import java.util.ArrayList;

class ItemClickListener implements View.OnClickListener{
    final  AboutFragment fragment;

    ItemClickListener(AboutFragment fragment){
        this.fragment=fragment;
    }




    @Override
    public void onClick(View v) {
        ArrayList<Images> images = new ArrayList<>(fragment.itemList);
        ((MainActivity) fragment.getActivity()).showImageDetailList(images, Integer.valueOf(String.valueOf(v.getTag())), true);

    }
}

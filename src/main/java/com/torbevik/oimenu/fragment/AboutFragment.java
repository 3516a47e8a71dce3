/*
 * Fills an about screen from the CatalogEntry held by AppGlobal: a title, a text, a list of images
 * and a grid of gallery thumbnails, three per row. onCreateView inflates the layout once and binds
 * the view fields. prepare, run from onActivityCreated, then fills those fields. prepare builds
 * only while AppGlobal reports the about data as loaded, then clears that flag. Thumbnail taps
 * reach ItemClickListener, which reads itemList and the tapped view's tag.
 */
package com.torbevik.oimenu.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.Base.BaseFragment;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.model.Images;
import com.torbevik.oimenu.model.catalog.CatalogEntry;

import java.util.ArrayList;
import java.util.List;

public class AboutFragment extends BaseFragment {
    /**
     * Kept across onCreateView calls, so a recreated view returns the same hierarchy with its
     * fields still bound.
     */
    private View rootView;
    TextView titleView;
    TextView textView;
    LinearLayout imageLayout;
    LinearLayout imageBottomLayout;
    View.OnClickListener clickListener;
    List<String> imageUrls=new ArrayList<>();
    /**
     * Read by ItemClickListener on a tap; each thumbnail's tag is an index into this list.
     */
    List<Images> itemList=new ArrayList<>();
    @Override
    public void prepare() {
        super.prepare();

        // Nothing is built unless the flag is set, and clearing it at the end means each set of
        // data is laid out once.
        if (AppGlobal.getInstance().isAboutLoaded()) {


            CatalogEntry entry = AppGlobal.getInstance().getAbout();


            titleView.setText(entry.getName());
            textView.setText(entry.getDescription());
            imageUrls=entry.getImages().getImageUrls();
            itemList=entry.getImages().getGalleryImages();

            LayoutInflater li;

            li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Clearing first keeps a rebuild from appending a second copy of every row; the same
            // holds for imageBottomLayout below.
            imageLayout.removeAllViews();
            if (imageUrls.size() > 0) {
                imageLayout.setVisibility(View.VISIBLE);
                for (int i=0;i<imageUrls.size();i++ ){
                    RelativeLayout listItemLayout = (RelativeLayout) li.inflate(R.layout.list_menu_group, imageLayout, false);
                    ImageView imageView = (ImageView) listItemLayout.findViewById(R.id.imageView);
                    // INVISIBLE keeps the title's space in the row, while GONE removes the
                    // gradient from the layout.
                    listItemLayout.findViewById(R.id.tvTitle).setVisibility(View.INVISIBLE);
                    listItemLayout.findViewById(R.id.ivGradient).setVisibility(View.GONE);


                    // An empty URL still adds its row, only without loading an image.
                    if (imageUrls.get(i).length() > 0) {
                        AppGlobal.getInstance().getImageLoader().loadImage(imageUrls.get(i), imageView);
                    }


                    imageLayout.addView(listItemLayout);
                }
            } else {
                imageLayout.setVisibility(View.GONE);
            }
            imageBottomLayout.removeAllViews();

            // Gallery images are laid out three per row
            for (int i=0;i<itemList.size();i+=3){
                LinearLayout listItemLayout=(LinearLayout) li.inflate(R.layout.list_about,imageBottomLayout,false);

                List <ImageView>views=new ArrayList<>();
                views.add((ImageView)listItemLayout.findViewById(R.id.imageView01));
                views.add((ImageView)listItemLayout.findViewById(R.id.imageView02));
                views.add((ImageView)listItemLayout.findViewById(R.id.imageView03));

                // j runs over the absolute indexes i to i+2. With 7 gallery images, rows start at
                // 0, 3 and 6, and the last row fills only its first slot. The other two views get
                // no image or listener.
                for (int j=i;j<i+3;j++) {
                    if (j<itemList.size()) {
                        Images item=itemList.get(j);
                        if (item.getSmall().length() > 0) {

                            AppGlobal.getInstance().getImageLoader().loadImage(item.getSmall(),views.get(j-i));
                            // The tag is the absolute index j, not the slot j-i, so the listener
                            // receives the position in itemList.
                            views.get(j-i).setTag(j);
                            views.get(j-i).setOnClickListener(clickListener);

                        }
                    }

                }


                imageBottomLayout.addView(listItemLayout);

            }
            AppGlobal.getInstance().setAboutLoaded(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepare();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        }

        rootView=inflater.inflate(R.layout.fragment_about,container,false);
        setHasOptionsMenu(true);
        titleView=(TextView) rootView.findViewById(R.id.tvTitle);
        textView=(TextView) rootView.findViewById(R.id.tvText);
        // White background with corner radius 4 px; setBackground needs API 16 (Jelly Bean), so
        // older devices use setBackgroundDrawable.
        GradientDrawable shape =  new GradientDrawable();

        shape.setCornerRadius(4);
        shape.setColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            rootView.findViewById(R.id.relativeLayout).setBackground(shape);
        else
            rootView.findViewById(R.id.relativeLayout).setBackgroundDrawable(shape);
        imageLayout=(LinearLayout) rootView.findViewById(R.id.linearLayoutImage);
        imageBottomLayout=(LinearLayout) rootView.findViewById(R.id.linearLayoutImageBottom);
        clickListener=new ItemClickListener(this);




        return rootView;
    }
}

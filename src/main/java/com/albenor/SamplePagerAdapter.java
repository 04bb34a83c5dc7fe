/*
 * Feeds a ViewPager one inflated page per DataObject in the list. getCount sizes the pager by the
 * list, and instantiateItem builds and attaches the page at a position and returns the page view
 * itself as its key. destroyItem detaches that same view when the pager drops it, and an empty
 * list gives a pager with no pages.
 */
package com.albenor;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The testimonial pages of the dashboard: a picture, what was said and who said it.
 */
public class SamplePagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<DataObject> data;

    public SamplePagerAdapter(Context context, List<DataObject> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.testimonial_page, container, false);
        // Both typefaces are created from the assets again for every page that is built.
        Typeface fontregular = Typeface.createFromAsset(context.getAssets(), "fonts/Dosis-Regular.ttf");
        Typeface fontbold = Typeface.createFromAsset(context.getAssets(), "fonts/Dosis-Bold.ttf");
        DataObject item = data.get(position);
        ((ImageView) page.findViewById(R.id.testimonial_image)).setImageResource(item.image);
        TextView text = (TextView) page.findViewById(R.id.testimonial_text);
        text.setTypeface(fontregular);
        text.setText(item.text);
        TextView name = (TextView) page.findViewById(R.id.testimonial_name);
        name.setTypeface(fontbold);
        name.setText(item.name);
        // The adapter attaches the page to the container itself, and destroyItem later removes it
        // through the view returned here.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

/*
 * Holds already built setting pages and hands them to a pager on request, moving each into the
 * pager's container. Pages are kept for the adapter's lifetime, and getItemPosition lets
 * notifyDataSetChanged move or drop them.
 */
package keyboard.theme;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Pager over ready-made setting pages, each added with addPage at its position.
 */
public class SettingPagerAdapter extends PagerAdapter {
    private final ArrayList<View> pages = new ArrayList<>();

    public void addPage(View view, int position) {
        // Positions past the end are clamped to an append: with two pages, addPage(v, 5) puts v at
        // index 2.
        pages.add(Math.min(position, pages.size()), view);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // A view can have only one parent, so a page still held by an earlier container is
        // detached first; addView would throw otherwise.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        int index = pages.indexOf(object);
        // Pages no longer in the list report POSITION_NONE, so the pager removes them after
        // notifyDataSetChanged; the others report their current index.
        return index < 0 ? POSITION_NONE : index;
    }
}

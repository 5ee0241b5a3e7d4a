/*
 * Converts a dp spacing to pixels once and gives every item that much padding on the left and
 * right, so neighbours end up twice that far apart.
 */
package views;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space of the given dp on both sides of each tab title in the settings title list.
 */
public class TabItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public TabItemDecoration(Context context, int spaceDp) {
        // The cast truncates: 5 dp at density 1.5 is 7.5, stored as 7 px.
        space = (int) (spaceDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
    }
}

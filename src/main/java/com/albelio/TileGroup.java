/*
 * Draws a stack of image layers for a parallax effect, each moved by the group offset times a
 * per-layer weight. setOffset stores the offset and setDirection chooses which end of the list
 * moves most. draw scales the offset for each layer in list order, and TileItem.drawAt multiplies
 * it by the tile size, wraps it into one image span and repeats the image until the view is
 * covered. Layers are added with add before drawing.
 */
package com.albelio;

import android.annotation.SuppressLint;

import com.albelio.parallax.engine.SceneCanvas;
import com.albelio.parallax.engine.SceneContext;
import com.albelio.parallax.engine.SceneImage;
import com.albelio.parallax.engine.SceneNode;

import java.util.ArrayList;

/**
 * Draws a list of tiled layers, each shifted by the group offset multiplied by a factor
 * that grows with the layer's position in the list.
 */
@SuppressLint("WrongCall")
public class TileGroup extends SceneNode
{
   /**
    * The constructor turns repeat on for both axes and clipping off, and nothing in this class
    * changes them.
    */
   static public class TileItem
   {
      final Boolean clipEnabled;
      final SceneImage drawable;
      final float tileWidth;
      final float tileHeight;
      private Boolean repeatX;
      private Boolean repeatY;

      public TileItem(float xWidth, float xHeight, SceneImage xDrawable)
      {
         tileWidth = xWidth;
         tileHeight = xHeight;
         repeatX = true;
         repeatY = true;
         clipEnabled = false;
         drawable = xDrawable;
      }
      public void drawAt(SceneCanvas canvas, float x, float y, SceneContext context)
      {
         canvas.save();
         float viewWidth = context.getViewWidth();
         float viewHeight = context.getViewHeight();
         float imgWidth = drawable.getWidth();
         float imgHeight = drawable.getHeight();
         // The offset is scaled by the tile size, then wrapped into (-imgWidth, 0], so the first
         // copy starts at or left of the view edge: x=250, width 100 gives 50 and then -50, while
         // x=-250 stays at -50.
         x *= tileWidth;
         if (repeatX) {
            x %= imgWidth;
            while (x > 0) x -= imgWidth;
         }
         y *= tileHeight;
         if (repeatY) {
            y %= imgHeight;
            while (y > 0) y -= imgHeight;
         }
         // Clipping only applies when it is enabled and an axis does not repeat; the layer is then
         // skipped when its start lies more than two images before the view or beyond its far
         // edge.
         Boolean clip = false;
         if (clipEnabled) {
            if (!repeatX) {
               if ((y + 2 * imgHeight < 0) || (y > viewHeight)) clip = true;
            }
            if (!repeatY) {
               if ((x + 2 * imgWidth < 0) || (x > viewWidth)) clip = true;
            }
         }
         if (!clip) {
            float xinc, yinc;
            canvas.translate(x, y, 0);
            x += imgWidth;
            // Each pass draws one column; copies go down until yinc reaches viewHeight, then the
            // canvas moves back to the column top. With y=-50, height 100 and view 250, copies
            // land at -50, 50, 150 and 250, then a shift of -300.
            do {
               drawable.draw(canvas, context);
               if (repeatY) {
                  yinc = y;
                  do {
                     canvas.translate(0, imgHeight, 0);
                     yinc += imgHeight;
                     drawable.draw(canvas, context);
                  } while (yinc < viewHeight);
                  canvas.translate(0, y - yinc, 0);
               }
               canvas.translate(imgWidth, 0, 0);
               // xinc is the right edge of the column just drawn, so drawing stops after the first
               // column that reaches viewWidth.
               xinc = x;
               x += imgWidth;
            } while (repeatX && xinc < viewWidth);
         }

         // restore undoes all the translates, so the next layer starts from the untouched canvas.
         canvas.restore();
      }
   }
   public TileGroup(float xWidth, float xHeight, float xDepth)
   {
      super(xWidth, xHeight, xDepth);
   }

   /**
    * count must equal items.size(); only add and clear change either, and draw loops up to count.
    */
   private final ArrayList<TileItem> items = new ArrayList<TileItem>();
   private int count;
   protected float offsetX;
   protected float offsetY;
   private boolean reversed = false;

   public void add(TileItem item)
   {
      items.add(item);
      count++;
   }
   public void clear()
   {
      items.clear();
      count = 0;
   }
   public void setDirection(int direction) {
      // Only direction 0 reverses the order; any other value keeps the default.
      reversed = direction == 0;
   }
   public void setOffset(float x, float y)
   {
      offsetX = x;
      offsetY = y;
   }
   @Override
   public void draw(SceneCanvas canvas, SceneContext context)
   {
      // The base node draws first, so the layers appear on top of it.
      super.draw(canvas, context);
      float xinc = offsetX;
      float yinc = offsetY;
      TileItem thisItem;
      ArrayList<TileItem> itemList = items;

      // With count 3 and offsetX 10, the default order gives layers x values of 90, 60 and 30, so
      // the first layer moves most; reversed, it gives 30, 60 and 90. y uses half that weight, 1.5
      // instead of 3.
      for (int ix = 0; ix < count; ++ix) {
         if(reversed) {
            thisItem = itemList.get(ix);

            thisItem.drawAt(canvas, (ix+1)*3*xinc, (ix+1)*1.5f*yinc, context);

         }else {
            thisItem = itemList.get(ix);
            thisItem.drawAt(canvas, (count-ix)*3*xinc, (count-ix)*1.5f*yinc, context);
         }
      }
   }
}

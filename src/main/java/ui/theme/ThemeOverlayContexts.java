package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import dev.top.secret.app.R;

import android.view.ContextThemeWrapper;

public class ThemeOverlayContexts {
   public static final int[] THEME_ATTRS = new int[]{android.R.attr.theme, R.attr.theme};
   public static final int[] OVERLAY_ATTRS = new int[]{R.attr.materialThemeOverlay};

   public static Context wrapWithThemeOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      TypedArray overlayArray = context.obtainStyledAttributes(attrs, OVERLAY_ATTRS, defStyleAttr, defStyleRes);
      int overlayResId = overlayArray.getResourceId(0, 0);
      overlayArray.recycle();
      boolean alreadyWrapped = context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).getThemeResId() == overlayResId;
      if (overlayResId != 0 && !alreadyWrapped) {
         ContextThemeWrapper themedContext = new ContextThemeWrapper(context, overlayResId);
         TypedArray themeArray = context.obtainStyledAttributes(attrs, THEME_ATTRS);
         int androidThemeId = themeArray.getResourceId(0, 0);
         int appThemeId = themeArray.getResourceId(1, 0);
         themeArray.recycle();
         // android:theme wins, app:theme is the fallback
         if (androidThemeId == 0) {
            androidThemeId = appThemeId;
         }

         if (androidThemeId != 0) {
            themedContext.getTheme().applyStyle(androidThemeId, true);
         }

         return themedContext;
      }

      return context;
   }
}

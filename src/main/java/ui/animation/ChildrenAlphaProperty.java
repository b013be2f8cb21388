package ui.animation;

import android.util.Property;
import android.view.ViewGroup;

import dev.top.secret.app.R;

public class ChildrenAlphaProperty extends Property {
   public static final Property<ViewGroup, Float> CHILDREN_ALPHA = new ChildrenAlphaProperty("childrenAlpha");

   public ChildrenAlphaProperty(String name) {
      super(Float.class, name);
   }

   @Override
   public Object get(Object object) {
      Float alpha = (Float)((ViewGroup)object).getTag(R.id.mtrl_internal_children_alpha_tag);
      if (alpha != null) {
         return alpha;
      } else {
         return 1.0F;
      }
   }

   @Override
   public void set(Object object, Object value) {
      ViewGroup group = (ViewGroup)object;
      float alpha = (Float)value;
      group.setTag(R.id.mtrl_internal_children_alpha_tag, alpha);
      int childCount = group.getChildCount();

      for(int index = 0; index < childCount; ++index) {
         group.getChildAt(index).setAlpha(alpha);
      }

   }
}

package app.callshow;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

@blm
public final class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
   /**
    * Held by reference, so pages follow the caller's list; getItem throws for a position outside
    * it.
    */
   private ArrayList<Fragment> fragments;

   @Override
   public Fragment getItem(int position) {
      ArrayList<Fragment> list = this.fragments;
      Fragment fragment;
      if(list != null) {
         fragment = (Fragment)list.get(position);
      } else {
         fragment = null;
      }

      if(fragment == null) {
         bnu.a();
      }

      return fragment;
   }

   @Override
   public int getCount() {
      ArrayList<Fragment> list = this.fragments;
      if(list != null) {
         if(list == null) {
            bnu.a();
         }

         if(!list.isEmpty()) {
            list = this.fragments;
            if(list == null) {
               bnu.a();
            }

            return list.size();
         }
      }

      return 0;
   }

   /**
    * Left empty, so saved page state is never restored; pages always come from the supplied list.
    */
   @Override
   public void restoreState(Parcelable state, ClassLoader loader) {
   }

   public FragmentListPagerAdapter(ArrayList<Fragment> fragments, FragmentManager fm) {
      super(fm);
      bnu.b(fragments, "fragments");
      bnu.b(fm, "fm");
      this.fragments = fragments;
   }
}

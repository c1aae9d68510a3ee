/*
 * Serves a caller-supplied list of fragments to a ViewPager, holding the list reference passed to
 * the constructor. getCount returns 0 for an empty list, and getItem throws NullPointerException
 * through Intrinsics when the entry at the position is null.
 */
package app.callshow;

import kotlin.jvm.internal.Intrinsics;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

@KotlinMetadata
public final class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
   private ArrayList<Fragment> fragments;

   @Override
   public Fragment getItem(int position) {
      ArrayList<Fragment> list = this.fragments;
      Fragment fragment;
      if(list != null) {
         fragment = list.get(position);
      } else {
         fragment = null;
      }

      if(fragment == null) {
         Intrinsics.throwNpe();
      }

      return fragment;
   }

   @Override
   public int getCount() {
      ArrayList<Fragment> list = this.fragments;
      if(list != null) {
         if(list == null) {
            Intrinsics.throwNpe();
         }

         if(!list.isEmpty()) {
            list = this.fragments;
            if(list == null) {
               Intrinsics.throwNpe();
            }

            return list.size();
         }
      }

      return 0;
   }

   /**
    * Left empty, so state saved by FragmentStatePagerAdapter is not restored and pages always come
    * from the list held here.
    */
   @Override
   public void restoreState(Parcelable state, ClassLoader loader) {
   }

   public FragmentListPagerAdapter(ArrayList<Fragment> fragments, FragmentManager fm) {
      super(fm);
      Intrinsics.checkNotNullParameter(fragments, "fragments");
      Intrinsics.checkNotNullParameter(fm, "fm");
      this.fragments = fragments;
   }
}

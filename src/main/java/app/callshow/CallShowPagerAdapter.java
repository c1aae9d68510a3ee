/*
 * Feeds a ViewPager with one CallShowListFragment per TagGroup, titled by the group's name and
 * created with the group id and the fromSource string given to the constructor. setPageInfos swaps
 * the list and asks the pager to refresh; until it is called getCount is 0, while getPageTitle and
 * getItem throw NullPointerException through Intrinsics. instantiateItem and destroyItem keep the
 * fragments list in step with the CallShowListFragment pages currently attached.
 */
package app.callshow;

import kotlin.jvm.internal.Intrinsics;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

@KotlinMetadata
public final class CallShowPagerAdapter extends FragmentPagerAdapter implements EventListener {
   private List<TagGroup> pageInfos;
   private final String fromSource;
   private final ArrayList fragments;

   public final void setPageInfos(List<TagGroup> pageInfos) {
      this.pageInfos = pageInfos;
      this.notifyDataSetChanged();
   }

   @Override
   public CharSequence getPageTitle(int position) {
      if(this.pageInfos == null) {
         Intrinsics.throwNpe();
      }

      return this.pageInfos.get(position).getName();
   }

   @Override
   public Fragment getItem(int position) {
      if(this.pageInfos == null) {
         Intrinsics.throwNpe();
      }

      TagGroup info = this.pageInfos.get(position);
      // FragmentPagerAdapter calls getItem only when no fragment is stored for the position yet,
      // so a reused page keeps the id it was created with.
      Fragment fragment = CallShowListFragment.newInstance(info.getId(), this.fromSource);
      Intrinsics.checkNotNullExpressionValue(fragment, "CallShowListFragment.new…ance(info.id, fromSource)");
      return fragment;
   }

   @Override
   public int getCount() {
      int count;
      if(this.pageInfos == null) {
         count = 0;
      } else {
         if(this.pageInfos == null) {
            Intrinsics.throwNpe();
         }

         count = this.pageInfos.size();
      }

      return count;
   }

   @Override
   public Object instantiateItem(ViewGroup container, int position) {
      Intrinsics.checkNotNullParameter(container, "container");
      // super may return a fragment the FragmentManager already holds rather than a new one from
      // getItem; either way it is recorded here.
      Object fragment = super.instantiateItem(container, position);
      Intrinsics.checkNotNullExpressionValue(fragment, "super.instantiateItem(container, position)");
      if(fragment instanceof CallShowListFragment) {
         this.fragments.add(fragment);
      }

      return fragment;
   }

   @Override
   public void destroyItem ( ViewGroup container, int position, Object object){
      Intrinsics.checkNotNullParameter(container, "container");
      Intrinsics.checkNotNullParameter(object, "object");
      super.destroyItem(container, position, object);
      if (object instanceof CallShowListFragment) {
         this.fragments.remove(object);
      }

   }

   @Override
   public void onEvent(ResultHolder event) {
   }

   public CallShowPagerAdapter(String fromSource, FragmentManager fm) {
      super(fm);
      Intrinsics.checkNotNullParameter(fm, "fm");
      this.fromSource = fromSource;
      this.fragments = new ArrayList();
   }
}
